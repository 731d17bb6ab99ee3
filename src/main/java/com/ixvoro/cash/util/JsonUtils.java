package com.ixvoro.cash.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson wrapper. Parse errors are thrown to the caller; a null or empty input gives null.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonType(String json, Type type) { return fromJson(json, type); }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
