/*
 * Shows the SDK's personal-center panel: a frameless, non-cancelable DialogFragment whose WebView
 * loads a configured H5 page with the login token appended, and hides the page behind an error
 * image when the main frame fails to load. Callers get the single instance from getInstance() and
 * show it with showSidebar(activity). onCreate then sets the style, onCreateView inflates an
 * orientation-specific layout, and initViews wires the views and starts the first load. Links the
 * page navigates to are checked against string resources and turned into SDK actions such as
 * account switching, phone binding, dialing, downloads, WeChat login, clipboard copies and popups.
 * Other classes steer the panel through the public static flags and pendingUrl, and release()
 * dismisses it and destroys the WebView.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DensityUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriParamUtils;
import com.lorlenix.wygamesdk.utils.WeChatShareUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

/**
 * Acts as a process-wide singleton. View ids, layouts and styles are looked up by name through
 * AppUtils.getResId at run time, so renaming a resource breaks the lookup without a compile error.
 */
public class FloatBallSidebarFrameLayout extends DialogFragment implements View.OnClickListener {
    /**
     * Set by showSidebar and passed to the switch-account and hide-float-ball dialogs, so it must
     * be set before any of those paths run.
     */
    public Activity activity;

    private RelativeLayout drawerLayout;
    private LinearLayout wxLoginProgressLayout, sharkShowLayout, floatBallLayout;
    private IWXAPI wxApi;
    private RelativeLayout floatBallCloseLayout, webViewLayout;
    private ImageView floatBallCloseIv, floatBallDisplayIv, sharkShowCloseIv, floatBallErrorIv;
    private WebView webView;
    /**
     * Shown in onPageStarted, and hidden in onPageFinished or in loadUrl when there is no URL to
     * load.
     */
    private ProgressBar progressBar;
    //判断页面加载失败
    private boolean loadError = false;

    /**
     * When true, a configuration change such as a rotation closes the sidebar. The WeChat login
     * branch sets it to false, and nothing in this class sets it back to true.
     */
    public static boolean dismissOnRotate = true;
    /**
     * Set when the bind-phone link hides the sidebar. The next setSidebarVisible(true) clears it,
     * and reloads the page only if pendingReload is also set.
     */
    public static boolean bindPhoneRedirect;
    /**
     * Read only in setSidebarVisible and never cleared here, so it stays in effect for every later
     * bind-phone return until another class resets it.
     */
    public static boolean pendingReload;
    /**
     * When non-empty, loadUrl loads this value as-is, without a token, in place of the configured
     * page, then clears it so it is used only once.
     */
    public static String pendingUrl = "";

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built fragment to
     * another thread.
     */
    private static volatile FloatBallSidebarFrameLayout instance;
    /**
     * Creates the fragment lazily under a class lock. After release() sets instance to null, the
     * next call builds a fresh fragment.
     */
    public static FloatBallSidebarFrameLayout getInstance() {
        if (instance == null) {
            synchronized (FloatBallSidebarFrameLayout.class) {
                if (instance == null) {
                    instance = new FloatBallSidebarFrameLayout();
                }
            }
        }
        return instance;
    }

    /**
     * The views must be bound before initWebView and loadUrl run, because loadUrl's empty-URL path
     * touches progressBar, floatBallErrorIv and webView.
     */
    private void initViews(View view) {

        drawerLayout = view.findViewById(AppUtils.getResId("drawer_layout", "id"));
        wxLoginProgressLayout = view.findViewById(AppUtils.getResId("float_ball_wx_login_progress_ll", "id"));
        floatBallLayout = view.findViewById(AppUtils.getResId("ly_float_ball", "id"));
        sharkShowLayout = view.findViewById(AppUtils.getResId("ly_shark_show", "id"));

        floatBallCloseLayout = view.findViewById(AppUtils.getResId("ly_float_ball_close", "id"));
        floatBallCloseIv = view.findViewById(AppUtils.getResId("float_ball_close_iv", "id"));
        floatBallDisplayIv = view.findViewById(AppUtils.getResId("float_ball_display_iv", "id"));
        sharkShowCloseIv = view.findViewById(AppUtils.getResId("ly_shark_show_close_iv", "id"));

        floatBallErrorIv = view.findViewById(AppUtils.getResId("float_ball_error_Iv", "id"));
        progressBar = view.findViewById(AppUtils.getResId("float_ball_progress", "id"));

        // Only the landscape layout is looked up and resized here, so webViewLayout stays null in
        // portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            webViewLayout = view.findViewById(AppUtils.getResId("wy_float_web_view_ly", "id"));

            //设置单入口浮层的宽度
            ViewGroup.LayoutParams layoutParams = webViewLayout.getLayoutParams();
            // The unconstrained measure pass does not feed into the width; the width comes only
            // from the configured values below.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            webViewLayout.measure(w, h);
            int width = 0;

            // The width in dp comes from GameConfig.floatH5Width first, then from the stored
            // "sFloatH5Width". For example "360" becomes dp2px(360). A value that is not a number
            // makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(GameConfig.floatH5Width)) {
                width = Integer.parseInt(GameConfig.floatH5Width);
            } else if (!TextUtils.isEmpty(SpUtils.getInstance().getString("sFloatH5Width"))) {
                width = Integer.parseInt(SpUtils.getInstance().getString("sFloatH5Width"));
            }

            // A width that is missing or equals 0 falls back to 420 dp.
            layoutParams.width = DensityUtils.dp2px(width == 0 ? 420 : width);
            webViewLayout.setLayoutParams(layoutParams);
        }

        // The WebView has to be configured before the first load, so this order is required.
        initWebView(view);
        loadUrl();

        //个人中心微信登录
        wxLoginProgressLayout.setOnClickListener(this);
        // Every listener routes to onClick, which tells the views apart by their run-time resolved
        // ids.
        sharkShowLayout.setOnClickListener(this);
        floatBallCloseLayout.setOnClickListener(this);
        floatBallCloseIv.setOnClickListener(this);
        floatBallDisplayIv.setOnClickListener(this);
        sharkShowCloseIv.setOnClickListener(this);
        floatBallErrorIv.setOnClickListener(this);
    }

    //页面加载回调
    private void initWebView(View view) {
        // JavaScript, DOM storage and script-opened windows are enabled for the H5 page, and
        // LOAD_NO_CACHE makes each load fetch fresh content.
        webView = view.findViewById(AppUtils.getResId("float_ball_wv", "id"));
        //禁用缓存
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);

        // onReceivedError and onPageFinished work together through loadError: the error callback
        // marks a failed main-frame load, and the finish callback decides which view to show.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // If the load failed, the flag is reset so the next load starts clean, and the
                // error image replaces the WebView. Tapping that image calls loadUrl again.
                progressBar.setVisibility(View.GONE);
                if (!loadError) {
                    floatBallErrorIv.setVisibility(View.GONE);
                    FloatBallSidebarFrameLayout.this.webView.setVisibility(View.VISIBLE);
                } else {
                    loadError = false;
                    floatBallErrorIv.setVisibility(View.VISIBLE);
                    FloatBallSidebarFrameLayout.this.webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Each new page load, including a retry, brings the spinner back.
                progressBar.setVisibility(View.VISIBLE);
            }

            //处理错误提示页面
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame failures count, so a broken image or script inside a working
                // page does not switch to the error image.
                if (webResourceRequest.isForMainFrame()) {
                    loadError = true;
                }
            }

            // The link is tested against the branches from top to bottom, and the first match
            // wins, so a link that fits two prefixes goes to the earlier branch. Each handled
            // branch returns true so the WebView does not navigate. Unmatched links fall through
            // to the default handling, which lets the WebView load them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log("URL:" + url);
                if (url.equals(AppUtils.getString(AppUtils.getResId("switch_account_url", "string")))) {
                    //切换账号
                    CustomDialog.customDialogSwitchAccountUtils(activity);
                    return true;
                } else if (url.equals(AppUtils.getString(AppUtils.getResId("re_login_url", "string")))) {
                    // Order: close the sidebar, notify the logout listener if one is registered,
                    // then start the account switch.
                    closeFloatBall();
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("bind_phone_url", "string")))) {
                    // The flag is set before hiding so that setSidebarVisible(true) can tell the
                    // later return came from phone binding.
                    bindPhoneRedirect = true;
                    FloatingMagnetView.hideSidebar();
                    SdkCore.showBindPhone();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("change_password_url", "string")))) {
                    FloatingMagnetView.hideSidebar();
                    SdkCore.showChangePassword();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("call_phone_url", "string")))) {
                    //拨打电话
                    AppUtils.callPhone(url.substring(AppUtils.getString(AppUtils.getResId("call_phone_url", "string")).length()));
                    // The dial branch passes everything after the call_phone_url prefix to
                    // AppUtils.callPhone: the prefix followed by 12345 dials 12345.
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("open_other_url", "string")))) {
                    //打开第三方url链接
                    String decodedUrl = AppUtils.decodeUrl(url);
                    // The prefix length is cut from the string returned by AppUtils.decodeUrl, so
                    // this assumes the prefix is unchanged by that call.
                    String jumpUrl = decodedUrl.substring(AppUtils.getString(AppUtils.getResId("open_other_url", "string")).length());
                    // A decoded link containing ".apk" anywhere goes, through an explicit intent,
                    // to DownloadService with the target link under the key_download_url extra.
                    // Any other link opens as a browsable view intent.
                    if (decodedUrl.contains(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName(AppUtils.getContext().getPackageName(), DownloadService.class.getName()));
                        intent.putExtra(AppUtils.getString(AppUtils.getResId("key_download_url", "string")), jumpUrl);
                        AppUtils.getContext().startService(intent);
                    } else {
                        //如果为跳转浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(jumpUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            AppUtils.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showLong("请检查是否安装客户端");
                        }
                    }
                    return true;
                } else if (url.equals(AppUtils.getString(AppUtils.getResId("app_back", "string"))) ||
                        url.equals(AppUtils.getString(AppUtils.getResId("app_close", "string")))) {
                    // The back and close links both just close the sidebar.
                    FloatingMagnetView.closeSidebar();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("app_wx_login", "string")))) {
                    //跳转微信页面
                    GameConfig.wxAppId = ResponseUtils.decode(url.substring(AppUtils.getString(AppUtils.getResId("app_wx_login", "string")).length()));
                    if (!TextUtils.isEmpty(GameConfig.wxAppId)) {
                        // The API is created and registered with the app id before the installed
                        // check and sendReq, so the request goes out under that id.
                        wxApi = WXAPIFactory.createWXAPI(AppUtils.getContext(), GameConfig.wxAppId, false);
                        wxApi.registerApp(GameConfig.wxAppId);
                        if (wxApi.isWXAppInstalled()) {
                            // The progress overlay covers the panel and loses its click listener,
                            // and rotation no longer closes the sidebar while the user is in the
                            // WeChat app.
                            wxLoginProgressLayout.setVisibility(View.VISIBLE);
                            wxLoginProgressLayout.setOnClickListener(null);
                            //微信页面不隐藏浮层
                            dismissOnRotate = false;
                            SendAuth.Req req = new SendAuth.Req();
                            // snsapi_userinfo asks for authorization to read the user's profile,
                            // and state is sent back unchanged with the auth response.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            wxApi.sendReq(req);
                        } else {
                            ToastUtils.showLong("您的设备未安装微信客户端");
                        }
                    } else {
                        ToastUtils.showLong("微信参数异常");
                    }
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // The external app schemes are handed to the system. If no installed app
                    // handles them, a toast is shown instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_copy_text", "string")))) {
                    //复制到剪切板
                    try {
                        // Any failure while copying is only logged, and the branch still returns
                        // true, so the WebView never navigates to the copy link.
                        ClipboardManager cmb = (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        String data = url.substring(AppUtils.getString(AppUtils.getResId("wy_copy_text", "string")).length());
                        // Text containing "http" is passed through AppUtils.decodeUrl before it is
                        // copied.
                        if (data.contains("http")) {
                            //如果为网页链接需要进行解码
                            data = AppUtils.decodeUrl(data);
                        }
                        ClipData clipData = ClipData.newPlainText("Label", data);
                        cmb.setPrimaryClip(clipData);
                        ToastUtils.showToast("复制成功");
                    } catch (Exception e) {
                        LogUtils.log("copy text error");
                    }
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("app_wx_share", "string")))) {
                    //微信分享
                    WeChatShareUtils.share(url);
                    // The whole link, prefix included, is passed to WeChatShareUtils.share.
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showLong("请检查是否安装客户端");
                    }
                    return true;
                } else if (AppUtils.getString(AppUtils.getResId("return_game", "string")).endsWith(url)) {
                    loadUrl();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_click_close_web_view", "string")))) {
                    //打开或关闭WebView
                    Uri parse = Uri.parse(url);
                    String redirectUrl = UriParamUtils.getParam(parse, "url");
                    String action = UriParamUtils.getParam(parse, "action");
                    // action=close removes the popup. Any other action opens one sized by the
                    // width and height parameters, in dp converted to px (width=300 gives
                    // dp2px(300), and a missing value gives 0), with shade_close=1 meaning true.
                    if (action.equals("close")) {
                        SdkCore.removePopup(false);
                    } else {
                        int width = 0;
                        int height = 0;
                        boolean shadeClose = false;
                        if (!TextUtils.isEmpty(UriParamUtils.getParam(parse, "width"))) {
                            width = DensityUtils.dp2px(Integer.parseInt(UriParamUtils.getParam(parse, "width")));
                        }
                        if (!TextUtils.isEmpty(UriParamUtils.getParam(parse, "height"))) {
                            height = DensityUtils.dp2px(Integer.parseInt(UriParamUtils.getParam(parse, "height")));
                        }
                        if (!TextUtils.isEmpty(UriParamUtils.getParam(parse, "shade_close"))) {
                            shadeClose = UriParamUtils.getParam(parse, "shade_close").equals("1");
                        }
                        // Without a url parameter nothing happens. Otherwise the sidebar is closed
                        // before the popup opens.
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            FloatingMagnetView.closeSidebar();
                            SdkCore.showPopup(AppUtils.getContext(), width, height, AppUtils.decodeUrl(redirectUrl), shadeClose);
                        }
                    }
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_click_open_center", "string")))) {
                    //打开个人中心触发webView重新加载
                    String redirectUrl = UriParamUtils.getParam(Uri.parse(url), "url");
                    // The sidebar is reopened on the decoded url parameter, and a missing
                    // parameter is ignored.
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        FloatingMagnetView.openSidebar(AppUtils.decodeUrl(redirectUrl));
                    }
                    return true;
                } else {
                    // Links that match no branch use the default handling, which lets the WebView
                    // load them.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    //隐藏全部浮标
    private void hideFloatBall() {
        // Hides the float-ball layout inside this panel, then calls
        // CustomDialog.customDialogHideFloatBallUtils with the stored host activity.
        floatBallLayout.setVisibility(View.GONE);
        CustomDialog.customDialogHideFloatBallUtils(activity);
    }

    /**
     * Delegates to FloatingMagnetView.closeSidebar. Used by the close buttons and by the re-login
     * link.
     */
    private void closeFloatBall() {
        FloatingMagnetView.closeSidebar();
    }

    /**
     * Shows the static instance, not necessarily this object, under the tag "pay" through the
     * activity's FragmentManager. setCancelable(false) keeps the back key and outside touches from
     * dismissing it. A null activity shows a toast and a log line and shows nothing.
     */
    public void showSidebar(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            FloatBallSidebarFrameLayout.instance.show(activity.getFragmentManager(), "pay");
            //禁止点击背景取消Dialog
            FloatBallSidebarFrameLayout.instance.setCancelable(false);
        } else {
            ToastUtils.showLong("个人中心参数异常,检测到空值参数");
            LogUtils.log("个人中心参数异常，检测到空值参数");
        }
    }

    /**
     * Toggles only drawerLayout's visibility, so the dialog and its WebView page survive a hide
     * and show.
     */
    public void setSidebarVisible(boolean visible) {
        if (visible) {
            drawerLayout.setVisibility(View.VISIBLE);
            if (bindPhoneRedirect) {
                if (pendingReload) {
                    loadUrl();
                }
                bindPhoneRedirect = false;
            }
        } else {
            drawerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Source order: pendingUrl (loaded once as-is, then cleared), then GameConfig.floatH5Url, then
     * the stored "sFloatH5Url". If both configured values are empty, the error image is shown and
     * nothing is loaded.
     */
    public void loadUrl() {
        if (!TextUtils.isEmpty(FloatBallSidebarFrameLayout.pendingUrl)) {
            webView.loadUrl(pendingUrl);
            FloatBallSidebarFrameLayout.pendingUrl = "";
        } else {
            String url;
            if (!TextUtils.isEmpty(GameConfig.floatH5Url)) {
                url = GameConfig.floatH5Url;
            } else {
                if (TextUtils.isEmpty(SpUtils.getInstance().getString("sFloatH5Url"))) {
                    //如果获取到地址为空，提示网络错误
                    progressBar.setVisibility(View.GONE);
                    floatBallErrorIv.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    return;
                }
                url = SpUtils.getInstance().getString("sFloatH5Url");
            }
            url = url +
                    "?token=" +
                    GameConfig.token;
            webView.loadUrl(url);
        }
    }

    /**
     * dismissAllowingStateLoss still dismisses after the activity has saved its state. If it
     * throws, the exception is only logged and instance stays set. The WebView is destroyed either
     * way, so this fragment's page cannot be loaded again.
     */
    public void release() {
        if (instance != null) {
            try {
                instance.dismissAllowingStateLoss();
                instance = null;
            } catch (Exception e) {
                LogUtils.log("dismiss e");
            }
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * The dialog exists by this point, so its window can be given the FragmentDialogAnimation
     * style here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置动画
        getDialog().getWindow().getAttributes().windowAnimations = AppUtils.getResId("FragmentDialogAnimation", "style");
    }

    /**
     * The close image and its surrounding layout both close the sidebar. The ly_shark_show close
     * image hides the sidebar, sets InitActivity.enableLog to false and hides the float ball.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppUtils.getResId("float_ball_close_iv", "id") || v.getId() == AppUtils.getResId("ly_float_ball_close", "id")) {
            closeFloatBall();
        } else if (v.getId() == AppUtils.getResId("float_ball_display_iv", "id")) {
            hideFloatBall();
        } else if (v.getId() == AppUtils.getResId("ly_shark_show_close_iv", "id")) {
            FloatingMagnetView.hideSidebar();
            InitActivity.enableLog = false;
            SdkCore.hideFloatBall();
        } else if (v.getId() == AppUtils.getResId("float_ball_error_Iv", "id")) {
            //页面加载出错，重新加载页面
            loadUrl();
        }
    }

    /**
     * Unless the WeChat login has cleared dismissOnRotate, a configuration change closes the
     * sidebar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dismissOnRotate) {
            FloatingMagnetView.closeSidebar();
        }
    }

    /**
     * The style has to be set in onCreate, before the dialog is built, for the frameless
     * transparent theme to apply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明主题
        setStyle(STYLE_NO_FRAME, AppUtils.getResId("TransparentTheme", "style"));
    }

    /**
     * The layout is chosen by the current orientation. For any other orientation value, view stays
     * null and initViews then fails with a NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            view = inflater.inflate(AppUtils.getResId("wy_activity_float_ball_sidebar_portrait", "layout"), container, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            view = inflater.inflate(AppUtils.getResId("wy_activity_float_ball_sidebar", "layout"), container, false);
        }
        // Runs on every view creation, so each time the dialog is shown the views are re-wired and
        // the page is loaded again.
        initViews(view);
        return view;
    }
}
