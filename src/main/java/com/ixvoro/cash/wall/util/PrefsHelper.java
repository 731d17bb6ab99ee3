/*
 * Opens the app's named SharedPreferences files, one for resolved market URLs and two for click
 * records, and records a click in both click files. getPrefs does the opening; the three getters
 * only fix the file name.
 */
package com.ixvoro.cash.wall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class PrefsHelper {
    public static SharedPreferences getMarketUrlPrefs(Context context) {
        return getPrefs("sharedpreferences_luckymoney_ad_marketurl", context);
    }

    public static SharedPreferences getClicksPrefs(Context context) {
        return getPrefs("sharedpreferences_luckymoney_ad_clicks", context);
    }

    public static SharedPreferences getClickOffersPrefs(Context context) {
        return getPrefs("sharedpreferences_luckymoney_ad_clicks_offers", context);
    }

    /**
     * Returns null when context is null, so callers that chain edit() need a non-null context.
     * From Honeycomb on the file opens with MODE_MULTI_PROCESS, otherwise with MODE_PRIVATE.
     */
    public static SharedPreferences getPrefs(String name, Context context) {
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
            }
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Both campaign id and package name must be non-empty. Click details go under the package
     * name, so a repeat click for that package overwrites the earlier one. The campaign id is
     * stored with an empty value, making that file a set of clicked campaigns. The two apply calls
     * are separate writes.
     */
    public static void saveClick(Context context, AdClickInfo click) {
        if (click != null && context != null && !TextUtils.isEmpty(click.getCampId()) && !TextUtils.isEmpty(click.getPackageName())) {
            SharedPreferences.Editor packageNameEditor = getClicksPrefs(context).edit();
            packageNameEditor.putString(click.getPackageName(), click.toString());
            packageNameEditor.apply();
            SharedPreferences.Editor campaignIdEditor = getClickOffersPrefs(context).edit();
            campaignIdEditor.putString(click.getCampId(), "");
            campaignIdEditor.apply();
        }
    }
}
