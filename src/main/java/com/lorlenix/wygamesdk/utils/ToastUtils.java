/*
 * showToast and showLong differ only in duration. Both post a Runnable to a new Handler on the
 * main looper, so the Toast is built with AppUtils.getContext() and shown later, when that looper
 * runs the task, and not during the call.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the main thread, from any thread.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), msg, duration).show();
            }
        });
    }
}
