/*
 * Wraps one private SharedPreferences file, wy_game_sdk, fetched through the app context on every
 * call.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. A missing key reads as "".
 */
public class SpUtils {
    private static final String SP_NAME = "wy_game_sdk";
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }
}
