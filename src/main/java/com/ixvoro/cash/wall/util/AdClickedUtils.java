/*
 * Keeps a process-wide, in-memory cache of recorded ad clicks keyed by package name, plus a map of
 * clicked campaign ids. Both are loaded from SharedPreferences when an instance is built.
 * Construction also starts a background thread (run) that drops clicks older than an hour from the
 * cache and from the click preferences. recordClick adds to both maps and persists through
 * PrefsHelper.saveClick, while getClickedOffer reads from memory only.
 */
package com.ixvoro.cash.wall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdClickedUtils implements Runnable {
    private static volatile AdClickedUtils instance;
    private Context mContext;
    /**
     * These maps are static, so they outlive any instance and are shared by every instance,
     * including ones built directly with the public constructor. clickedOffers also serves as the
     * lock in getInstance.
     */
    private final static Map<String, AdClickInfo> clickedOffers = new ConcurrentHashMap<>();
    private final static Map<String, String> clickedCampIds = new ConcurrentHashMap<>();

    public AdClickedUtils(Context context) {
        this.mContext = context.getApplicationContext();
        SharedPreferences prefs = PrefsHelper.getClicksPrefs(context);
        Iterator<? extends Map.Entry<String, ?>> it = prefs.getAll().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> entry = it.next();
            // Each stored value is turned into text and parsed as AdClickInfo JSON. A value that
            // is not JSON produces an AdClickInfo with null fields rather than an error.
            String clickInfo = String.valueOf(entry.getValue());
            AdClickInfo info = new AdClickInfo(clickInfo);
            clickedOffers.put(entry.getKey(), info);
        }
        SharedPreferences offersPrefs = PrefsHelper.getClickOffersPrefs(context);
        for (Iterator<? extends Map.Entry<String, ?>> it1 = offersPrefs.getAll().entrySet().iterator(); it1.hasNext(); ) {
            Map.Entry<String, ?> entry = it1.next();
            String value = String.valueOf(entry.getValue());
            clickedCampIds.put(entry.getKey(), value);
        }
        // The expiry sweep runs on its own thread, so for a short time after construction the map
        // can still hold expired entries.
        new Thread(this).start();
    }


    public static AdClickedUtils getInstance(Context context) {
        // Double-checked creation: the volatile field and the lock make concurrent first callers
        // share one instance. If no instance exists yet and the context is null, null is returned.
        if (instance == null && context != null) {
            synchronized (clickedOffers) {
                if (instance != null) {
                    return instance;
                }
                instance = new AdClickedUtils(context);
            }
        }
        return instance;
    }

    @Override
    public void run() {
        try {
            SharedPreferences.Editor clickedPrefsEditor = PrefsHelper.getClicksPrefs(mContext).edit();
            // ConcurrentHashMap iteration allows removal during the loop, so removing entries here
            // does not throw. Removal uses the info's own package name as the key, which is how
            // recordClick stores entries; entries with a null package name stay.
            for (AdClickInfo info : clickedOffers.values()) {
                if (info.isExpired() && info.getPackageName() != null) {
                    clickedPrefsEditor.remove(info.getPackageName());
                    clickedOffers.remove(info.getPackageName());
                }
            }
            // apply writes asynchronously. Any failure in the sweep is only printed.
            clickedPrefsEditor.apply();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public AdClickInfo getClickedOffer(String packageName) {
        return clickedOffers.get(packageName);
    }


    /**
     * Ignores null info, a missing context, and clicks without a campaign id or package name. A
     * new click for the same package replaces the earlier one in memory.
     */
    public void recordClick(AdClickInfo clickInfo) {
        if (clickInfo == null || mContext == null) {
            return;
        }
        String campId = clickInfo.getCampId();
        String packageName = clickInfo.getPackageName();
        if (TextUtils.isEmpty(campId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        clickedOffers.put(clickInfo.getPackageName(), clickInfo);
        // Only the campaign id key carries meaning here; the stored value is an empty string.
        clickedCampIds.put(clickInfo.getCampId(), "");
        PrefsHelper.saveClick(mContext, clickInfo);
    }


}
