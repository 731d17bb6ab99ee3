/*
 * Reads one manifest meta-data value by name through PackageManager. getAppKey and getChannel both
 * go through getMetaData, which turns any value type into its String form and falls back to "".
 */
package com.jalnotia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app key and channel, from the manifest's &lt;meta-data android:name="appkey"&gt; and
 * &lt;meta-data android:name="channel"&gt;; "" when absent.
 */
public class AppMetaInfo {

    public static String getAppKey(Context context) {
        return getMetaData(context, "appkey");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "channel");
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf also returns non-string values, so an integer channel 7 comes back as
            // "7". A missing Bundle or a missing key falls through to "".
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
