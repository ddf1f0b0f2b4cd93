/*
 * Shows a web page inside an optionally sized panel over a shaded backdrop and turns the page's
 * link clicks into native SDK actions. The public constructor inflates the layout, sizes the
 * panel, wires the close button, the backdrop and the back key, configures the WebView and loads
 * the given address. Page navigation goes through shouldOverrideUrlLoading, which compares each
 * requested URL with a chain of string resources and runs the first matching action, such as
 * closing the popup through SdkCore, opening another popup or the sidebar, starting WeChat login,
 * copying text or handing a link to another app. The owner calls onRemove when taking the view
 * down so the WebView is destroyed.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.utils.DensityUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriParamUtils;
import com.lorlenix.wygamesdk.utils.WeChatShareUtils;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

public class PopupFrameLy extends FrameLayout {
    private WebView webView;
    private RelativeLayout mRelaLy;
    private View outsideView;
    private ProgressBar mProgressBar;
    private RelativeLayout webViewLy;
    private ImageView webViewCloseIv;
    private IWXAPI api;
    private String pageUrl;

    @SuppressLint("ClickableViewAccessibility")
    public PopupFrameLy(Context context, int width, int height, String url, boolean shadeClose) {
        this(context, null);
        inflate(context, AppUtils.getResId("wy_fragment_mqtt_popup_web", "layout"), this);
        initView(this, width, height, url, shadeClose);
    }

    public PopupFrameLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the child views, then sets key handling, panel size, backdrop and close-button
     * clicks, and WebView settings; the first page load happens only after initWebview has
     * installed the client, so its progress callbacks and link handling apply from the start.
     */
    private void initView(final View view, final int width, final int height, String url, boolean shadeClose) {
        mRelaLy = view.findViewById(AppUtils.getResId("wy_mqtt_web_view_ly", "id"));
        outsideView = view.findViewById(AppUtils.getResId("wy_mqtt_web_outside_view", "id"));
        mProgressBar = view.findViewById(AppUtils.getResId("float_ball_progress", "id"));
        webView = view.findViewById(AppUtils.getResId("wy_mqtt_web_wv", "id"));
        webViewLy = view.findViewById(AppUtils.getResId("wy_mqtt_web_ly", "id"));
        webViewCloseIv = view.findViewById(AppUtils.getResId("wy_mqtt_web_close", "id"));
        webViewCloseIv.setColorFilter(Color.parseColor("#546E7A"));
        // Pressing back in the page is treated as a request to leave the game: on key-up, if
        // SdkCore has a current activity, WyGame.exit runs and its callback tears down the
        // floating ball and kills the process. Returning true for both the down and up events of
        // the back key consumes them, so the WebView never goes back in its own history.
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction() && keyCode == KeyEvent.KEYCODE_BACK) {
                    /**
                     * 正常关闭
                     */
                    if (SdkCore.currentActivity != null) {
                        WyGame.exit(SdkCore.currentActivity, new OnExitListener() {
                            @Override
                            public void onExit() {
                                SdkCore.destroyFloatBall();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The panel is resized only when a positive size is given and at least one side is smaller
        // than the screen, and each side is applied separately only if it lies between zero and
        // the screen size. For example, width 600 and height 0 on a 1080-pixel-wide screen set
        // only the width to 600 while the height keeps the layout's value; a width of 2000 is
        // ignored.
        if (width > 0 || height > 0) {
            if (width < DensityUtils.getScreenWidth() || height < DensityUtils.getScreenHeight()) {
                ViewGroup.LayoutParams layoutParams = webViewLy.getLayoutParams();
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                webViewLy.measure(w, h);
                if (width < DensityUtils.getScreenWidth() && width > 0) {
                    layoutParams.width = width;
                }
                if (height < DensityUtils.getScreenHeight() && height > 0) {
                    layoutParams.height = height;
                }
                webViewLy.setLayoutParams(layoutParams);
            }
        }
        // The backdrop closes the popup only when shadeClose is true; otherwise no click listener
        // is set on it here.
        if (shadeClose) {
            outsideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkCore.removePopup(false);
                }
            });
        }
        initWebview(webView);
        // An empty url leaves pageUrl null and loads nothing, so a later refreshWebView call would
        // pass null to loadUrl.
        if (!TextUtils.isEmpty(url)) {
            pageUrl = url;
            refreshWebView();
        }

        // The close icon makes the same SdkCore.removePopup(false) call as the backdrop, while
        // most link commands below pass true.
        webViewCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 正常关闭
                 */
                SdkCore.removePopup(false);
            }
        });
    }


    /**
     * JavaScript and script-opened windows are allowed, caching is off and DOM storage is
     * disabled, so each load fetches the page again; the client installed below shows the progress
     * bar while a page loads and hides it when loading finishes or an error is reported.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(WebView webView) {
        //设置js
        webView.getSettings().setJavaScriptEnabled(true);
        //取消缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mProgressBar.setVisibility(View.GONE);
            }

            // Each branch compares the requested URL with a string resource, using equals for
            // exact commands and startsWith for commands carrying a value after the prefix, and
            // returns true after acting so the WebView does not load it. Checks run top to bottom
            // and the first match wins, so moving a broader prefix above a narrower one would
            // change which action runs.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals(AppUtils.getString(AppUtils.getResId("switch_account_url", "string")))) {
                    /**
                     * 切换账号
                     */
                    if (SdkCore.currentActivity != null) {
                        CustomDialog.customDialogSwitchAccountUtils(SdkCore.currentActivity);
                    }
                    return true;
                }

                if (url.equals(AppUtils.getString(AppUtils.getResId("re_login_url", "string")))) {
                    /**
                     * 重新登录
                     */
                    SdkCore.removePopup(true);
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("bind_phone_url", "string")))) {
                    /**
                     * 绑定手机号
                     */
                    SdkCore.removePopup(true);
                    SdkCore.showBindPhone();
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("change_password_url", "string")))) {
                    /**
                     * 修改密码
                     */
                    SdkCore.removePopup(true);
                    SdkCore.showChangePassword();
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("call_phone_url", "string")))) {
                    /**
                     * 拨打电话
                     */
                    String callPhone = url.substring(AppUtils.getString(AppUtils.getResId("call_phone_url", "string")).length());
                    AppUtils.callPhone(callPhone);
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("open_other_url", "string")))) {
                    /**
                     * 打开第三方应用
                     */
                    url = AppUtils.decodeUrl(url);
                    String openUrl = url.substring(AppUtils.getString(AppUtils.getResId("open_other_url", "string")).length());
                    if (url.contains(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName(AppUtils.getContext().getPackageName(), DownloadService.class.getName()));
                        intent.putExtra(AppUtils.getString(AppUtils.getResId("key_download_url", "string")), openUrl);
                        AppUtils.getContext().startService(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(openUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // The flag lets the start succeed even when the context from
                        // AppUtils.getContext is not an activity, which Android requires for such
                        // starts; the same flag is set on the other external intents below.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            AppUtils.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast("请检查是否安装客户端");
                        }
                    }
                    return true;
                }

                if (url.equals(AppUtils.getString(AppUtils.getResId("app_back", "string")))) {
                    /**
                     * 页面返回
                     */
                    SdkCore.removePopup(true);
                    return true;
                }

                if (url.equals(AppUtils.getString(AppUtils.getResId("app_close", "string")))) {
                    /**
                     * 关闭应用
                     */
                    SdkCore.removePopup(true);
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("app_wx_login", "string")))) {
                    /**
                     * 微信登录
                     */
                    GameConfig.wxAppId = ResponseUtils.decode(url.substring(AppUtils.getString(AppUtils.getResId("app_wx_login", "string")).length()));
                    if (!TextUtils.isEmpty(GameConfig.wxAppId)) {
                        api = WXAPIFactory.createWXAPI(AppUtils.getContext(), GameConfig.wxAppId, false);
                        api.registerApp(GameConfig.wxAppId);
                        if (api.isWXAppInstalled()) {
                            FloatBallSidebarFrameLayout.dismissOnRotate = false;
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                        } else {
                            ToastUtils.showToast("您的设备未安装微信客户端");
                        }
                    } else {
                        ToastUtils.showToast("微信参数异常");
                    }
                    return true;
                }

                if (url.startsWith("weixin:")) {
                    /**
                     *打开微信
                     */
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast("请检查是否安装客户端");
                    }
                    return true;
                }

                // The bare alipay prefix also matches every alipays: URL, so either scheme is
                // passed to the system as a view intent.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    /**
                     *打开支付宝
                     */
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast("请检查是否安装客户端");
                    }
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_copy_text", "string")))) {
                    /**
                     * 复制文字
                     */
                    try {
                        ClipboardManager clipboardManager = (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Text after the prefix is copied as is, and is URL-decoded first only
                        // when it contains http; any failure, including a null clipboard service,
                        // is logged and the URL is still consumed.
                        String str = url.substring(AppUtils.getString(AppUtils.getResId("wy_copy_text", "string")).length());
                        if (str.contains("http")) {
                            str = AppUtils.decodeUrl(str);
                        }
                        ClipData clipData = ClipData.newPlainText("Label", str);
                        clipboardManager.setPrimaryClip(clipData);
                        ToastUtils.showToast("复制成功");
                    } catch (Exception e) {
                        LogUtils.e("copy text error");
                    }
                    return true;
                }

                if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    /**
                     * qq客服
                     */
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast("请检查是否安装客户端");
                    }
                    return true;
                }

                // This test is reversed from the others: it matches when the return_game resource
                // ends with the requested URL, and then reloads the popup's own page instead of
                // navigating.
                if (AppUtils.getString(AppUtils.getResId("return_game", "string")).endsWith(url)) {
                    /**
                     * 回到游戏
                     */
                    refreshWebView();
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_click_close_web_view", "string")))) {
                    /**
                     * 关闭二级弹窗
                     */
                    Uri uri = Uri.parse(url);
                    String popupUrl = UriParamUtils.getParam(uri, "url");
                    if (UriParamUtils.getParam(uri, "action").equals("close")) {
                        SdkCore.removePopup(false);
                    } else {
                        int width = 0;
                        if (!TextUtils.isEmpty(UriParamUtils.getParam(uri, "width"))) {
                            width = DensityUtils.dp2px(Integer.parseInt(UriParamUtils.getParam(uri, "width")));
                        }
                        int height = 0;
                        if (!TextUtils.isEmpty(UriParamUtils.getParam(uri, "height"))) {
                            height = DensityUtils.dp2px(Integer.parseInt(UriParamUtils.getParam(uri, "height")));
                        }
                        boolean shadeClose = false;
                        if (!TextUtils.isEmpty(UriParamUtils.getParam(uri, "shade_close"))) {
                            shadeClose = UriParamUtils.getParam(uri, "shade_close").equals("1");
                        }
                        if (!TextUtils.isEmpty(popupUrl)) {
                            FloatingMagnetView.closeSidebar();
                            SdkCore.showPopup(AppUtils.getContext(), width, height, AppUtils.decodeUrl(popupUrl), shadeClose);
                        }
                    }
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_click_open_center", "string")))) {
                    /**
                     * 打开应用中心新页面
                     */
                    Uri uri = Uri.parse(url);
                    String appCenter = UriParamUtils.getParam(uri, "url");
                    if (!TextUtils.isEmpty(appCenter)) {
                        FloatingMagnetView.openSidebar(AppUtils.decodeUrl(appCenter));
                    }
                    return true;
                }

                if (url.startsWith(AppUtils.getString(AppUtils.getResId("app_wx_share", "string")))) {
                    /**
                     * 微信分享
                     */
                    WeChatShareUtils.share(url);
                    return true;
                }
                // URLs matching no command fall back to the default WebViewClient behaviour, which
                // lets the WebView load the page itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * PopupFrameView.remove calls this before taking the popup off screen; after destroy the
     * WebView must not be used again, so refreshWebView cannot follow this call.
     */
    public void onRemove() {
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Reloads the address given at construction; the return_game link above also uses it.
     */
    public void refreshWebView() {
        webView.loadUrl(pageUrl);
    }
}
