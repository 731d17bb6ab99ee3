/*
 * Logs debug messages only when the app was built debuggable, and shows short toasts from any
 * thread. The log overloads and showMessage all lead to log or showToast.
 */
package com.ixvoro.cash.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixvoro.cash.application.ApplicationProxy;
import com.ixvoro.cash.thread.ThreadManager;

/**
 * Debug logging (only in a debuggable build) and short toasts.
 */
public class Logger {

    public Logger() {
    }

    private static boolean isDebug() {
        Context app = ApplicationProxy.getInstance();
        // Gives false while ApplicationProxy has no instance, so nothing is logged before then.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) { log(tag, msg); }

    public static void log(Context ctx, String msg) { log(ctx.getClass().getSimpleName(), msg); }

    /**
     * Logs a long message in pieces of at most chunk characters.
     */
    public static void logLong(String tag, String msg, int chunk) {
        if (!isDebug()) {
            return;
        }
        String text = String.valueOf(msg);
        // For example, a 10-character message with chunk 4 logs pieces 0–3, 4–7 and 8–9. An empty
        // message logs nothing. Chunk must be positive, or i never reaches the length.
        for (int i = 0; i < text.length(); i += chunk) {
            Log.d(tag, text.substring(i, Math.min(text.length(), i + chunk)));
        }
    }

    public static void log(String tag, String msg, int chunk) { logLong(tag, msg, chunk); }

    /** Shows a short toast; may be called from any thread. */
    public static void showToast(Context ctx, final String msg) {
        final Context app = ctx.getApplicationContext();
        // On the main thread the toast shows at once. From any other thread it is handed to
        // ThreadManager.postMain.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            ThreadManager.postMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showMessage(Context ctx, String msg) { showToast(ctx, msg); }
}
