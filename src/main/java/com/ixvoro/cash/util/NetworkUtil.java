/*
 * Maps ConnectivityManager's active network to one short label, checking in order for no
 * connection, then Wi-Fi, then a non-empty mobile subtype, and otherwise falling back to the
 * network's type name.
 */
package com.ixvoro.cash.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the active network for statistics: "WIFI", the mobile subtype (e.g. "LTE"), another
 * type name, or "NONE".
 */
public class NetworkUtil {

    public static String getNetworkInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so the method returns "NONE"
        // instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A mobile network with a null or empty subtype name falls through to getTypeName, so the
        // label is never empty.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
                && info.getSubtypeName().length() > 0) {
            return info.getSubtypeName();
        }
        return info.getTypeName();
    }
}
