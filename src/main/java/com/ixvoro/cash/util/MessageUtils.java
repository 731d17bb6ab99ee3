package com.ixvoro.cash.util;

import android.content.Context;

/**
 * Toast helpers, the same as Logger's.
 */
public class MessageUtils {

    public static void showToast(Context ctx, String msg) { Logger.showToast(ctx, msg); }

    public static void showMessage(Context ctx, String msg) { Logger.showToast(ctx, msg); }
}
