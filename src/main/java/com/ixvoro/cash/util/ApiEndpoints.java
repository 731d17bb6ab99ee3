package com.ixvoro.cash.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.earn.giftbox.R;
import com.ixvoro.cash.application.ApplicationProxy;

/**
 * Server addresses. An endpoint is the base URL followed by its key, e.g. base + "13".
 */
public class ApiEndpoints {

    public ApiEndpoints() {
    }

    public static String getUrl(String key) {
        return getBaseUrl(ApplicationProxy.getInstance()) + key;
    }

    /**
     * The "server_url" default preference, else the server_url string resource; always ends with "/".
     */
    public static String getBaseUrl(Context ctx) {
        String base = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString("server_url", ctx.getString(R.string.server_url));
        return base.endsWith("/") ? base : base + "/";
    }
}
