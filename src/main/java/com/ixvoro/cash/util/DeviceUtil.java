package com.ixvoro.cash.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

/**
 * Device identity and capability helpers.
 */
public class DeviceUtil {
    /** Reconnect offers are tracked by the reconnect list rather than by running processes (API 23+). */
    public static boolean reconnectEnabled;

    private static boolean aboveAndroidM;
    private static boolean popupShowing;

    public static void init(Activity activity) {
        aboveAndroidM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Switches reconnect tracking on or off; it only takes effect on API 23 and above. */
    public static void configure(boolean enable, Context ctx) {
        reconnectEnabled = enable && aboveAndroidM;
    }

    /** Records whether a guide popup is showing over the activity. */
    public static void setPopupShowing(Activity activity, boolean showing) {
        popupShowing = showing;
    }

    /** The server user id (pref "giftbox_uid"). */
    public static String getUserId(Context ctx) {
        return PrefUtils.getString(ctx, "giftbox_uid");
    }

    /** The telephony device id, "" when it cannot be read. */
    public static String getDeviceId(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context ctx) {
        return AppUtils.getVersionName(ctx);
    }

    /** The default browser user agent; safe off the main thread. */
    public static String getUserAgent(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return WebSettings.getDefaultUserAgent(ctx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return System.getProperty("http.agent");
    }
}
