package com.jalnotia.util;

import android.content.Context;

/**
 * The SDK's own preferences file.
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "jalnotia_sdk";

    /**
     * Returns the stored value of any type, or def when the key is absent.
     */
    public static Object get(Context context, String key, Object def) {
        Object value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : def;
    }
}
