package com.ixvoro.cash.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The app's preferences, one plain SharedPreferences file; values keep their native types.
 */
public class PrefUtils {
    private static final String FILE_NAME = "luckymoney_pref_file";

    public PrefUtils() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Returns null when the key is absent. */
    public static String getString(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    public static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static int getInt(Context ctx, String key) {
        return prefs(ctx).getInt(key, 0);
    }

    public static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    /** 0 when absent, or when the key holds another type (e.g. a boolean). */
    public static long getLong(Context ctx, String key) {
        try {
            return prefs(ctx).getLong(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public static void putLong(Context ctx, String key, long value) {
        prefs(ctx).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /** getBoolean with default false. */
    public static boolean getFlag(Context ctx, String key) {
        return getBoolean(ctx, key, false);
    }

    /** Stores the value under its own type: an Integer as int, a Long as long, and so on. */
    public static void put(Context ctx, String key, Object value) {
        if (value instanceof Integer) {
            putInt(ctx, key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(ctx, key, (Long) value);
        } else if (value instanceof Boolean) {
            putBoolean(ctx, key, (Boolean) value);
        } else if (value instanceof Float) {
            prefs(ctx).edit().putFloat(key, (Float) value).apply();
        } else {
            putString(ctx, key, value == null ? null : String.valueOf(value));
        }
    }

    /** The list is kept in order as a JSON array; null when absent. */
    public static List<String> getStringList(Context ctx, String key) {
        return JsonUtils.fromJson(getString(ctx, key), new TypeToken<List<String>>() {
        }.getType());
    }

    public static void putStringList(Context ctx, String key, List<String> list) {
        putString(ctx, key, JsonUtils.toJson(list));
    }

    public static Map<String, ?> getAll(Context ctx) {
        return prefs(ctx).getAll();
    }

    public static void remove(Context ctx, String key) {
        prefs(ctx).edit().remove(key).apply();
    }
}
