/*
 * Serialises and parses JSON through one shared Gson instance, which Gson allows across threads.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
