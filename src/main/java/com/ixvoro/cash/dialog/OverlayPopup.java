/*
 * Shows one full-screen translucent overlay window with a popup that explains a switch, naming the
 * app, and removes it when the user touches outside the popup box. All state is static, so show
 * and hide can be called from anywhere without holding an instance. isShown stops the view from
 * being added twice, and hide has an effect only after a show has added the view.
 */
package com.ixvoro.cash.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.earn.giftbox.R;

public class OverlayPopup {

    /**
     * Replaced on every successful show and still referenced after hide.
     */
    private static View mView = null;
    private static WindowManager windowManager = null;
    private static Context mContext = null;

    /**
     * Set before addView, and cleared again if addView throws.
     */
    public static Boolean isShown = false;

    public static void show(Context context) {
        // A second show while the overlay is up does nothing.
        if (!isShown) {
            isShown = true;

            // The application context is stored in the static field, while the view is inflated
            // with the context passed in.
            mContext = context.getApplicationContext();
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mView = createView(context);

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_TOAST
            );

            // This is the only flag set; because the window fills the screen, every touch reaches
            // the root view's listener.
            params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;

            try {
                windowManager.addView(mView, params);
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting the flag lets a later show try again after a failed add.
                isShown = false;
            }
        }
    }

    public static void hide() {
        // Does nothing when not shown, so repeated hide calls are harmless no-ops.
        if (isShown && mView != null) {
            windowManager.removeView(mView);
            isShown = false;
        }
    }

    private static View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);

        TextView desc = view.findViewById(R.id.desc);
        desc.setText(context.getString(R.string.power_switch_desc, context.getString(com.jalnotia.R.string.app_name)));

        final View popupWindow = view.findViewById(R.id.popup_window);

        // Touching anywhere outside the popup closes the overlay
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These coordinates are relative to the root view but are compared with the
                // popup's global rect; the two agree when the overlay starts at the screen origin.
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect rect = new Rect();
                popupWindow.getGlobalVisibleRect(rect);
                if (!rect.contains(x, y)) {
                    hide();
                }

                // Returning false leaves the touch unconsumed, so the views below still get it.
                return false;
            }
        });

        return view;
    }
}
