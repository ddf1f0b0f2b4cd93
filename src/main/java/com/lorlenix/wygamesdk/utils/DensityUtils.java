package com.lorlenix.wygamesdk.utils;

import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion; also keeps the times at which the game went to the background,
 * came back and exited.
 */
public class DensityUtils {

    private static DisplayMetrics metrics() {
        return AppUtils.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dp2px(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static void recordSwitch(String resumeTime, String stopTime) {
        record("wy_resume_time", resumeTime);
        record("wy_stop_time", stopTime);
    }

    public static void recordEvent(String event, String exitTime) {
        record("wy_event", event);
        record("wy_exit_time", exitTime);
    }

    private static void record(String key, String time) {
        if (!time.isEmpty()) {
            SpUtils.getInstance().putString(key, time);
            LogUtils.log(key + ": " + time);
        }
    }
}
