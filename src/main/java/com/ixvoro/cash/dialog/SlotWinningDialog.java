/*
 * Shows a winning amount over the whole screen. Tapping the root layout or outside closes it, and
 * every dismissal reaches the DismissListener through onDismiss. The call order is setListener,
 * build, setWinningAmount, show; setWinningAmount needs build first because it writes to the text
 * view created there.
 */
package com.ixvoro.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.cash.util.AppUtils;
import com.earn.giftbox.R;

public class SlotWinningDialog implements DialogInterface.OnDismissListener {
    private Context mContext;
    private Dialog dialog;

    private LinearLayout rootView;
    private TextView winningText;

    /**
     * Optional; read inside onDismiss, so it can be set any time before the dialog closes.
     */
    private DismissListener listener;

    public SlotWinningDialog(Context context) {
        this.mContext = context;
    }

    public SlotWinningDialog setListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }
    public SlotWinningDialog build() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_slot_winning, null, false);
        winningText = v.findViewById(R.id.tv_winning);
        rootView = v.findViewById(R.id.rootview);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new Dialog(mContext, R.style.CongratulationDialogStyle);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        // Registering this object routes taps, outside touches, the back key and direct dismiss
        // calls through one callback.
        dialog.setOnDismissListener(this);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width and height are set to the screen size so the root view and its click handler cover
        // the full screen.
        lp.width = AppUtils.getScreenWidth(mContext);
        lp.height = AppUtils.getScreenHeight(mContext);
        dialog.getWindow().setAttributes(lp);

        return this;
    }

    public SlotWinningDialog setWinningAmount(int amount) {
        // String.valueOf stops setText(int) from treating the amount as a resource id.
        winningText.setText(String.valueOf(amount));
        return this;
    }

    public void show() {
        try {
            // Exceptions from show, including a NullPointerException before build, are printed and
            // swallowed.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        // Returns false before build.
        return dialog == null ? false : dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs once the dialog has been dismissed, so the listener always sees it closed.
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface DismissListener {
        public void onDismissed();
    }
}
