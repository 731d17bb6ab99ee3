/*
 * Each method reads the activity's window or decor view at call time and changes only its own flag
 * bits, so the calls can be combined in any order. On API 21+ translucency uses decor-view layout
 * flags. On API 19–20 it falls back to the window's translucent-status flag.
 */
package com.ixvoro.cash.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look for one activity. Each call does nothing on API levels without the feature
 * (translucency 19, colour 21, light icons 23).
 */
public class StatusBarHelper {
    /**
     * Held for the helper's lifetime; every call reaches the window through it.
     */
    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** Lets the content draw under the status bar. */
    public void setTranslucent(boolean translucent) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = window.getDecorView();
            // These two flags let the layout extend under the status bar while keeping insets
            // stable; they are OR-ed in or masked out without touching other visibility bits.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (translucent) {
                // The window's status bar colour has no effect while the translucent-status flag
                // is set, so it is cleared and the bar background is drawn by the window instead.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
            } else {
                // Turning translucency off only removes the layout flags; the window flags added
                // above stay as they are.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /** Dark status bar icons for a light background. */
    public void setLightMode(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Read-modify-write keeps flags set by setTranslucent, so LAYOUT_FULLSCREEN stays on
            // when the light icons are toggled.
            int vis = decor.getSystemUiVisibility();
            if (light) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(vis);
        }
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw system bar backgrounds for the colour to show; below API 21 the
            // call does nothing.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
