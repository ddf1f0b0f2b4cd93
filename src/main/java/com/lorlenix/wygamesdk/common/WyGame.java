/*
 * Public entry point for the game. Each method logs its call and then either stores the game's
 * listener in a static field or forwards to SdkCore. The callbacks given to init and login are
 * kept in sIResultInit and sIResultLoginInfo, where SdkCore's internal callbacks read them, so
 * each new call replaces the previous listener. The lifecycle hooks track foreground state: onStop
 * cleans up when the app leaves the foreground, and onResume restores the subscription and
 * reattaches overlays. The other hooks only log.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DensityUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;

public class WyGame {
    /**
     * Starts as true, so the first onResume does not resubscribe or record a switch.
     */
    public static boolean isForeground = true;
    public static IResult<String> sIResultInit;

    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    /**
     * login 调用次数
     */
    private static int sInvokeLoginTimes = 0;
    /**
     * 登录成功次数
     */
    public static int sLoginSuccessTimes = 0;
    public static OnExitListener sOnExitListener;
    public static SwitchAccountListener sSwitchAccountListener;

    /**
     * 上传角色信息
     *
     * @param gameRole 游戏角色信息 {@link RoleInfo}
     */
    public static void commitRoleInfo(RoleInfo gameRole) {
        LogUtils.log("commitRoleInfo");
        SdkCore.sendRoleInfo(gameRole);
    }

    /**
     * 退出游戏
     *
     * @param activity 上下文
     */
    public static void exit(Activity activity, OnExitListener listener) {
        LogUtils.log("exit");
        // Stored before the dialog opens and replaces any earlier listener.
        sOnExitListener = listener;
        SdkCore.showExitDialog(activity);
    }

    //通知有信息过来了
    public static void floatBallNotification(String title) {
        SdkCore.notifyFloatBall(title);
    }

    /**
     * 游戏H5链接
     *
     * @return url
     */
    public static String getH5GameUrl() {
        return GameConfig.h5GameUrl;
    }

    /**
     * 获取 campaign id
     */
    public static String getWyCampaignId() {
        LogUtils.log("getWyCampaignId");
        return GameConfig.campaignId;
    }

    /**
     * 获取 package id
     */
    public static String getWyPackageId() {
        LogUtils.log("getWyPackageId");
        return GameConfig.campaignId;
    }

    /**
     * SDK初始化
     *
     * @param appId     app id
     * @param appSecret app secret
     */
    public static void init(String appId, String appSecret, Activity activity, IResult<String> callback) {
        // activity must not be null: it is dereferenced for this log before anything else runs.
        LogUtils.log("init: " + activity.toString());
        // Stored first, so it is already in place for SdkCore's initCallback.
        sIResultInit = callback;
        SdkCore.initSdk(appId, appSecret, activity);
    }

    /**
     * 唤起登录界面
     */
    public static void login(Activity activity, IResult<LoginInfo> callback) {
        // Counts every call, including those refused because init has not succeeded; the count is
        // only logged.
        sInvokeLoginTimes++;
        LogUtils.log("login总次数: " + sInvokeLoginTimes);
        sIResultLoginInfo = callback;
        SdkCore.login(activity);
    }

    /**
     * 退出登录
     */
    public static void logout() {
        LogUtils.log("logout");
        SdkCore.logout();
    }

    /**
     * Activity回调
     *
     * @param activity    当前上下文
     * @param requestCode 请求码，{@link Activity#onActivityResult(int, int, Intent)}
     * @param resultCode  {@link Activity#onActivityResult(int, int, Intent)}
     * @param data        {@link Activity#onActivityResult(int, int, Intent)}
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.log("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
    }

    /**
     * Activity回调
     *
     * @param activity 当前上下文
     */
    public static void onCreate(Activity activity) {
        LogUtils.log("onCreate: ");
    }

    /**
     * Activity回调
     *
     * @param activity 当前上下文
     */
    public static void onDestroy(Activity activity) {
        LogUtils.log("onDestroy: ");
        // Destroying the ball here means the next successful login creates a new one.
        SdkCore.destroyFloatBall();
    }

    /**
     * Activity回调
     *
     * @param activity 当前上下文
     * @param intent   {@link Activity#onNewIntent(Intent)}
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtils.log("onNewIntent: ");
    }

    /**
     * Activity回调
     */
    public static void onPause(Activity activity) {
        LogUtils.log("onPause: ");
    }

    /**
     * Activity回调
     *
     * @param requestCode  权限请求码，{@link Activity#onRequestPermissionsResult(int, String[], int[])}
     * @param permissions  {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     * @param grantResults {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log("onRequestPermissionsResult:requestCode:" + requestCode);
    }

    /**
     * Activity回调
     */
    public static void onRestart(Activity activity) {
        LogUtils.log("onRestart: ");
    }

    /**
     * Activity回调
     */
    public static void onResume(Activity activity) {
        LogUtils.log("onResume: ");
        // This block runs only after onStop has found the app in the background.
        if (!isForeground) {
            WyMqttService.getInstance().resubscribe();
            // The resume time goes in the first argument with an empty second one; onStop passes
            // the two the other way round.
            DensityUtils.recordSwitch(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        // Reattaching happens on every resume, whether or not the app was in the background.
        SdkCore.onActivityResumed(activity);
    }

    /**
     * Activity回调
     */
    public static void onStart(Activity activity) {
        LogUtils.log("onStart: ");
    }

    /**
     * Activity回调
     */
    public static void onStop(Activity activity) {
        LogUtils.log("onStop: ");
        // The flag comes from AppUtils.isAppForeground rather than being forced to false, so a
        // stop that leaves the app in the foreground skips the cleanup below.
        isForeground = AppUtils.isAppForeground();
        if (!isForeground) {
            WyMqttService.getInstance().unsub();
            // Passing true drops the marquee view, so the next showMarquee builds a new one.
            SdkCore.removeMarquee(true);
            DensityUtils.recordSwitch("", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * 监听用户切换账号
     *
     * @param listener 切换账号监听器
     */
    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        LogUtils.log("setSwitchAccountListener");
        // Only stores the listener, replacing any earlier one.
        sSwitchAccountListener = listener;
    }

    /**
     * 切换账号，弹出切换账号界面
     */
    public static void switchAccount() {
        LogUtils.log("switchAccount");
        SdkCore.switchAccount();
    }
}
