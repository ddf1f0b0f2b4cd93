/*
 * Every call checks InitActivity.enableLog at the moment it runs, so logging can be switched on or
 * off while the app is running.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

import com.lorlenix.wygamesdk.init.InitActivity;

/**
 * Logs through android.util.Log, and says nothing while InitActivity.enableLog is false.
 */
public class LogUtils {
    private static final String TAG = "WyGameSdk";

    public static void log(String msg) {
        log(TAG, msg);
    }

    /**
     * Info level; the one-argument form passes the WyGameSdk tag.
     */
    public static void log(String tag, String msg) {
        if (InitActivity.enableLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (InitActivity.enableLog) {
            Log.e(TAG, msg);
        }
    }
}
