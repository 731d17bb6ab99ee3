/*
 * Wraps one private SharedPreferences file in a single instance for the whole process, created on
 * the first getInstance call. PushClient reads its poll interval from it with getLong. Writes use
 * apply, so they return before the data reaches disk.
 */
package com.zz.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's own preferences file.
 */
public class PreferencesManager {
    private static PreferencesManager sInstance;

    private SharedPreferences prefs;

    private PreferencesManager(Context context) {
        // Keeps the application context, so a passed Activity is not held by this static instance.
        prefs = context.getApplicationContext().getSharedPreferences("push_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
