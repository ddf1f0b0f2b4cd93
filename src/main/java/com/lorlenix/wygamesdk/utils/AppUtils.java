/*
 * Every helper here goes through the application context of SdkCore.currentActivity, so that
 * activity must be set before any of them is called.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorlenix.wygamesdk.common.SdkCore;

import java.net.URLDecoder;
import java.util.List;

/**
 * Resources looked up by name in the host app's package, and small helpers on the app context.
 */
public class AppUtils {

    public static Context getContext() {
        return SdkCore.currentActivity.getApplicationContext();
    }

    public static int getResId(String name, String type) {
        // Returns 0 when the host app has no resource with that name and type.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public static String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * True while this process is the foreground one.
     */
    public static boolean isAppForeground() {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list, or no entry for this pid, counts as background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static void callPhone(String number) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Required because the intent is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public static String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            LogUtils.e("decode url error");
            return url;
        }
    }
}
