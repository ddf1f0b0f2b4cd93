/*
 * Coordinates the SDK's runtime state. It starts initialization, opens the login view in its
 * several modes, tracks whether init and login have succeeded, and shows or removes the float
 * ball, test-environment ball, marquee and popup overlays. All state lives in static fields, so
 * the whole process shares one session. initCallback and loginCallback set isInitialized and
 * isLoggedIn, and those flags gate later calls: login needs a successful init, while sendRoleInfo,
 * switchAccount and logout need a login. currentActivity is set by login and initSdk and hosts the
 * login view and the test-environment dialogs.
 */
package com.lorlenix.wygamesdk.common;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.wygamesdk.ball.FloatBallManager;
import com.lorlenix.wygamesdk.ball.TestEnv.TestEnvBallManager;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBuilder;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

import okhttp3.ResponseBody;

public final class SdkCore {

    /**
     * Overwritten by login and initSdk; loginByType and the test-environment dialogs use whichever
     * activity was stored last.
     */
    public static Activity currentActivity;
    public static boolean isTestEnv;
    public static boolean isDebugMode;
    public static String pendingValue = "";
    /**
     * Created on the first successful login and kept until destroyFloatBall sets it back to null,
     * so show, hide and notify calls made before that do nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private static FloatBallManager floatBall;
    @SuppressLint("StaticFieldLeak")
    private static TestEnvBallManager testEnvBall;
    @SuppressLint("StaticFieldLeak")
    private static MarqueeFrameView marqueeView;
    @SuppressLint("StaticFieldLeak")
    private static PopupFrameView popupView;
    private static LoginViewDialogFrame loginDialog;
    /**
     * Set only by initCallback; login refuses to open the login view until it is true.
     */
    private static boolean isInitialized;
    /**
     * Set to true only by loginCallback's success path, and cleared by a failed login,
     * switchAccount and logout.
     */
    private static boolean isLoggedIn;
    private static boolean isHelperReady;
    /**
     * isInitialized is set before the game's callback runs, so a game that calls login from inside
     * its success callback already passes the check in login.
     */
    public static ICallBack<String> initCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String message) {
            isInitialized = true;
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onSuccess(message);
            }
            // The OK listener does nothing, so pressing it only closes the dialog; the same notice
            // also appears on failure.
            if (isTestEnv) {
                new AlertDialog.Builder(currentActivity)
                        .setTitle("当前为测试环境，请在发布时修改为正式环境")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
        }

        @Override
        public void onFail(String errorMsg) {
            // Resets the flag, so a later login call shows the not-initialized toast instead of
            // the login view.
            isInitialized = false;
            ToastUtils.showToast(errorMsg);
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onFail(errorMsg);
            }
            if (isTestEnv) {
                new AlertDialog.Builder(currentActivity)
                        .setTitle("当前为测试环境，请在发布时修改为正式环境")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
        }
    };
    /**
     * uid, isLoggedIn and the float ball are all set up before the game's callback runs, so role
     * info sent from inside that callback passes the isLoggedIn check in sendRoleInfo.
     */
    public static ICallBack<LoginInfo> loginCallback = new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {
            GameConfig.uid = loginInfo.getUid();
            isLoggedIn = true;
            createFloatBall();
            // The MQTT subscription uses this login's uid and token, and happens only when
            // mqttEnabled is set.
            if (GameConfig.mqttEnabled) {
                WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
            }
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onSuccess(loginInfo);
            }
            // Counts every successful login, including those reached through switch account; the
            // count is only logged.
            WyGame.sLoginSuccessTimes += 1;
            Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);
            // The test ball needs both a stored activity and the environment "test".
            if (currentActivity != null) {
                if (GameConfig.environment.equals("test")) {
                    showTestEnvBall();
                }
            }
        }

        @Override
        public void onFail(String message) {
            isLoggedIn = false;
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onFail(message);
            }
        }
    };

    /**
     * Always opens login type "0"; the activity is stored first so loginByType can show the view
     * on it.
     */
    protected static void login(Activity activity) {
        currentActivity = activity;
        if (isInitialized) {
            loginByType("0");
        } else {
            ToastUtils.showToast("未初始化，请重新打开游戏");
        }
    }

    /**
     * Both arguments must be non-empty. They are stored in GameConfig and in SpUtils under
     * WY_APP_ID and WY_APP_SECRET before InitActivity is started.
     */
    protected static void initSdk(String appId, String appSecret, Activity activity) {
        currentActivity = activity;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            GameConfig.appId = appId;
            SpUtils.getInstance().putString("WY_APP_ID", appId);
            GameConfig.appSecret = appSecret;
            SpUtils.getInstance().putString("WY_APP_SECRET", appSecret);
            Intent intent = new Intent(activity, InitActivity.class);
            activity.startActivity(intent);
            LogUtils.log("WyGameHandler", "init: startActivity");
        } else {
            // No activity starts on this path and isInitialized is left as it was. The toast shows
            // which argument was empty; for example, appId "a" with an empty appSecret gives true
            // false.
            ToastUtils.showToast("初始化失败，传入参数异常: " + !TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appSecret));
            LogUtils.log("Failed init, passed parameter exception:appId is " + !TextUtils.isEmpty(appId) + "  appSecret is " + !TextUtils.isEmpty(appSecret));
        }
    }

    protected static void showExitDialog(Activity activity) {
        CustomDialog.customDialogExitGameUtils(activity);
    }

    /**
     * Moves the popup, marquee and float ball onto the activity that the game resumed.
     */
    public static void onActivityResumed(Activity activity) {
        // Popup and marquee are reattached through their get() instances even if nothing was added
        // here; the float ball is reattached only if it exists.
        PopupFrameView.get().attach(activity);
        MarqueeFrameView.get().attach(activity);
        if (floatBall != null) {
            floatBall.attach(activity);
        }
    }

    /**
     * Needs a prior successful login, otherwise only a toast is shown. Of the observer's
     * callbacks, only onNext does work; errors and completion are ignored, so the game gets no
     * result from this upload.
     */
    protected static void sendRoleInfo(final RoleInfo roleInfo) {
        if (isLoggedIn) {
            RetrofitUtils.getInstance().sendRoleInfo(RequestBuilder.getInstance().buildRoleInfo(roleInfo), new Observer<ResponseBody>() {
                @Override
                public void onNext(ResponseBody o) {
                    handleRoleInfoResponse(o);
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }

                /**
                 * 处理服务器响应信息
                 *
                 * @param responseBody 完整的HTTP响应 {@link ResponseBody}
                 */
                public void handleRoleInfoResponse(ResponseBody responseBody) {
                    try {
                        String responseString = ResponseUtils.readBody(responseBody);
                        ResultSendRoleInfoBody result = JsonUtils.fromJson(responseString, ResultSendRoleInfoBody.class);
                        // roleInfoText changes only when the status is ok and the environment is
                        // test, for example name:Hero; id:42; Lev:10. Exceptions from reading or
                        // parsing are caught here and printed.
                        if (result != null && result.getStatus().equals("ok") && GameConfig.environment.equals("test")) {
                            GameConfig.roleInfoText = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showToast(AppUtils.getString(AppUtils.getResId("please_login_first", "string")));
        }
    }

    /**
     * Reuses the login view in mode "2"; it is refused while another login view is showing.
     */
    public static void showChangePassword() {
        loginByType("2");
    }

    /**
     * Mode "3" of the same login view, with the same single-view rule.
     */
    public static void showBindPhone() {
        loginByType("3");
    }

    /**
     * disableFloatBall overrides any request to show the ball; without a ball nothing happens.
     */
    public static void showFloatBall() {
        if (GameConfig.disableFloatBall)
            return;
        if (floatBall != null) {
            floatBall.setVisible(true);
        }
    }

    public static void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisible(false);
        }
    }

    /**
     * Clearing the field lets the next successful login create a fresh ball through
     * createFloatBall.
     */
    public static void destroyFloatBall() {
        if (floatBall != null) {
            floatBall.destroy();
            floatBall = null;
        }
    }

    /**
     * The first call creates the ball through TestEnvBallManager; later calls show the stored one
     * again.
     */
    public static void showTestEnvBall() {
        if (testEnvBall == null) {
            testEnvBall = TestEnvBallManager.getInstance().show();
        } else {
            testEnvBall.show();
        }
    }

    public static void destroyTestEnvBall() {
        if (testEnvBall != null) {
            testEnvBall.destroy();
            testEnvBall = null;
        }
    }

    /**
     * Clears isShowing so loginByType can open a new view, then undoes the rest of what
     * loginByType did: logging is turned back on and the float ball is shown again unless it is
     * disabled.
     */
    public static void closeLoginDialog() {
        LoginViewDialogFrame.isShowing = false;
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        InitActivity.enableLog = true;
        showFloatBall();
    }

    /**
     * An empty or null url is ignored. The first popup creates and keeps the view, and later popups
     * are added to that same view.
     */
    public static void showPopup(Context context, int width, int height, String url, boolean shadeClose) {
        if (!TextUtils.isEmpty(url)) {
            if (popupView == null) {
                popupView = PopupFrameView.get().add(context, width, height, url, shadeClose);
            } else {
                popupView.add(context, width, height, url, shadeClose);
            }
        }
    }

    /**
     * remove() runs whenever a view exists. With destroy false the view is kept for later
     * showPopup calls; with true the next showPopup starts again from PopupFrameView.get().
     */
    public static void removePopup(boolean destroy) {
        if (popupView != null) {
            popupView.remove();
            if (destroy) {
                popupView = null;
            }
        }
    }

    public static void notifyFloatBall(String title) {
        if (floatBall != null) {
            floatBall.showNotification(title);
        }
    }

    /**
     * Same create-once, then-add pattern as showPopup, but without an empty check on content or
     * url.
     */
    public static void showMarquee(Context context, String content, String pageUrl, String force, String roomId, String userId, String openId, String oppKey, String callRule, boolean call, String apiKey, String customerId) {
        if (marqueeView == null) {
            marqueeView = MarqueeFrameView.get().add(context, content, pageUrl, force, roomId, userId, openId, oppKey, callRule, call, apiKey, customerId);
        } else {
            marqueeView.add(context, content, pageUrl, force, roomId, userId, openId, oppKey, callRule, call, apiKey, customerId);
        }
    }

    /**
     * WyGame.onStop passes true, so the next showMarquee after the app leaves the foreground
     * builds the view again.
     */
    public static void removeMarquee(boolean destroy) {
        if (marqueeView != null) {
            marqueeView.remove();
            if (destroy) {
                marqueeView = null;
            }
        }
    }

    /**
     * Clears login state and account data and disconnects MQTT before opening the view in mode
     * "1"; isLoggedIn becomes true again only through loginCallback.
     */
    protected static void switchAccount() {
        if (isLoggedIn) {
            isLoggedIn = false;
            clearAccountInfo();
            WyMqttService.getInstance().disconnect();
            showSwitchAccount();
        } else {
            ToastUtils.showToast(AppUtils.getString(AppUtils.getResId("please_login_first", "string")));
        }
    }

    /**
     * The toast text is a string resource picked by name: "please_login_exit" after a real logout,
     * "please_login_first" when nobody was logged in. The float ball is only hidden, not
     * destroyed.
     */
    protected static void logout() {
        String notice;
        if (isLoggedIn) {
            isLoggedIn = false;
            clearAccountInfo();
            WyMqttService.getInstance().disconnect();
            hideFloatBall();
            notice = "please_login_exit";
        } else {
            notice = "please_login_first";
        }
        ToastUtils.showToast(AppUtils.getString(AppUtils.getResId(notice, "string")));
    }

    /**
     * Values are reset to empty strings rather than null.
     */
    private static void clearAccountInfo() {
        GameConfig.token = "";
        GameConfig.username = "";
        GameConfig.uid = "";
    }

    /**
     * 唤起登录
     */
    private static void showSwitchAccount() {
        loginByType("1");
    }

    /**
     * Only one login view at a time. isShowing is set before the view is created so that repeat
     * calls are turned away. Types used: "0" login, "1" switch account, "2" change password and
     * "3" bind phone. currentActivity must already be set.
     */
    private static void loginByType(String loginType) {
        if (!LoginViewDialogFrame.isShowing) {
            LoginViewDialogFrame.isShowing = true;
            loginDialog = LoginViewDialogFrame.create();
            loginDialog.show(currentActivity, loginType);
            // Logging is switched off and the ball hidden while the view is open; closeLoginDialog
            // switches both back.
            InitActivity.enableLog = false;
            hideFloatBall();
        } else {
            ToastUtils.showToast("正在登录中");
        }
    }

    /**
     * 创建浮动图标，或显示浮动图标
     */
    private static void createFloatBall() {
        if (GameConfig.disableFloatBall) {
            return;
        }
        // Reuses an existing ball so repeated logins do not create a second one.
        if (floatBall == null) {
            floatBall = FloatBallManager.getInstance().show();
        } else {
            floatBall.show();
        }
    }
}
