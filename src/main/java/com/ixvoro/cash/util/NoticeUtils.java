package com.ixvoro.cash.util;

import android.content.Context;

/**
 * Shows a short notice to the user as a toast.
 */
public class NoticeUtils {

    public static void showNotice(Context ctx, String msg) { Logger.showToast(ctx, msg); }
}
