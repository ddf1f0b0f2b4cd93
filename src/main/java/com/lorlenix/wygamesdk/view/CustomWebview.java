/*
 * Extends the platform WebView into an SDK page view that turns page navigations into native
 * actions. Both constructors run initWebView, which sets up focus, settings, a touch listener, a
 * WebViewClient and a WebChromeClient. The client's shouldOverrideUrlLoading compares each
 * requested URL with addresses held in string resources. On a match it opens dialogs, SDK screens,
 * other apps, the clipboard or the sidebar instead of loading the page. A ProgressDialog owned by
 * that client shows while a page loads, and JavaScript alerts are logged and confirmed without
 * showing a dialog.
 */
package com.lorlenix.wygamesdk.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DensityUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriParamUtils;

/**
 * 自定义WebView
 */
public class CustomWebview extends WebView {

    /**
     * Address that refreshWebView loads again; nothing in this class assigns it.
     */
    String loadUrl;
    /**
     * Switch-account dialog, kept in a field so its own click handlers can dismiss it.
     */
    CustomMyDialog mDialog;

    Context mContext;
    /**
     * WeChat API handle, created anew on each WeChat login request.
     */
    private IWXAPI api;

    public CustomWebview(Context context) {
        super(context);
        mContext = context;
        initWebView();
    }

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWebView();
    }

    /**
     * Returning true tells the input system this view accepts text, so the soft keyboard can
     * connect to inputs inside the page.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * Reached from the return-game branch of shouldOverrideUrlLoading.
     */
    public void refreshWebView() {
        loadUrl(loadUrl);
    }


    /**
     * Always returns true; each constructor calls it once.
     */
    boolean initWebView() {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus(View.FOCUS_DOWN);

        //不保存密码
        WebSettings settings = getSettings();
        // The WebView stores neither passwords nor form data typed into pages.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        // 启用支持javascript
        settings.setJavaScriptEnabled(true);

        //不支持缩放
        settings.setSupportZoom(false);

        // 使用宽视口
        settings.setUseWideViewPort(true);

        // 触屏事件，WEBVIEW浏览框获得焦点
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press or release the view takes focus if it lacks it, so page inputs can
                // receive keys. Returning false lets the WebView still handle the touch itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        setWebViewClient(new WebViewClient() {

            // One dialog per client, built with the view's context and reused for every page:
            // shown in onPageStarted and cancelled in onPageFinished.
            ProgressDialog progressDialog = new ProgressDialog(mContext);

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressDialog != null) {
                    // Cancelable, so the user can close the indicator with back; nothing here
                    // stops the page load when that happens.
                    progressDialog.setMessage("Loading...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Shows the error description in a short toast and takes no other action.
                Toast.makeText(mContext, "Oh no! " + description,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Branches are tried top to bottom and the first match wins. Most compare against
                // string resources, some by equality and some by prefix. Every matching branch
                // returns true, so the WebView does not load that URL itself.
                if (url.equals(AppUtils.getString(AppUtils.getResId("switch_account_url", "string")))) {
                    // Mode 2 dialog. Confirm dismisses, hides the sidebar, reports the logout to
                    // the switch-account listener and then switches account; cancel only
                    // dismisses. The third listener and label are ignored in this mode. Back is
                    // blocked and taps outside do not close the dialog.
                    mDialog = new CustomMyDialog(2, AppUtils.getContext(),
                            AppUtils.getString(AppUtils.getResId("wy_is_switch_account", "string")),
                            AppUtils.getString(AppUtils.getResId("wy_switch_account_hint", "string")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                    FloatingMagnetView.hideSidebar();
                                    if (WyGame.sSwitchAccountListener != null) {
                                        WyGame.sSwitchAccountListener.onLogout();
                                    }
                                    WyGame.switchAccount();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    }, null, "确定", "取消", "");
                    mDialog.blockBackPress();
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    return true;
                } else if (url.equals(AppUtils.getString(AppUtils.getResId("re_login_url", "string")))) {
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("bind_phone_url", "string")))) {
                    FloatingMagnetView.hideSidebar();
                    SdkCore.showBindPhone();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("change_password_url", "string")))) {
                    FloatingMagnetView.hideSidebar();
                    SdkCore.showChangePassword();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("call_phone_url", "string")))) {
                    // Whatever follows the prefix is passed on as the number; for example, the
                    // prefix followed by 123 passes "123".
                    AppUtils.callPhone(url.substring(AppUtils.getString(AppUtils.getResId("call_phone_url", "string")).length()));
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("open_other_url", "string")))) {
                    // The whole URL is decoded before the prefix is cut, so the prefix length is
                    // measured on the decoded text; the target may therefore arrive
                    // percent-encoded.
                    String decodedUrl = AppUtils.decodeUrl(url);
                    url = decodedUrl.substring(AppUtils.getString(AppUtils.getResId("open_other_url", "string")).length());
                    // A decoded URL containing ".apk" goes to DownloadService under the
                    // key_download_url extra. Anything else opens in a browsable app, with a toast
                    // when no app can handle it.
                    if (decodedUrl.contains(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName(AppUtils.getContext().getPackageName(), DownloadService.class.getName()));
                        intent.putExtra(AppUtils.getString(AppUtils.getResId("key_download_url", "string")), url);
                        AppUtils.getContext().startService(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // NEW_TASK lets the activity start from a context that is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            AppUtils.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast("请检查是否安装客户端");
                        }
                    }
                    return true;
                } else if (url.equals(AppUtils.getString(AppUtils.getResId("app_back", "string"))) ||
                        url.equals(AppUtils.getString(AppUtils.getResId("app_close", "string")))
                ) {
                    FloatingMagnetView.closeSidebar();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("app_wx_login", "string")))) {
                    // The text after the prefix is decoded with ResponseUtils.decode and stored in
                    // the shared GameConfig.wxParam. It is then used here as the WeChat app id,
                    // both to create the API and to register it.
                    GameConfig.wxParam = ResponseUtils.decode(url.substring(AppUtils.getString(AppUtils.getResId("app_wx_login", "string")).length()));
                    String msg = "";
                    if (!TextUtils.isEmpty(GameConfig.wxParam)) {
                        api = WXAPIFactory.createWXAPI(AppUtils.getContext(), GameConfig.wxParam, false);
                        api.registerApp(GameConfig.wxParam);
                        if (api.isWXAppInstalled()) {
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            // sendReq hands the authorization request to the WeChat app, and the
                            // link is consumed.
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                            return true;
                        } else {
                            msg = "您的设备未安装微信客户端";
                        }
                    } else {
                        msg = "微信参数异常";
                    }
                    // Reached only on failure: msg holds either the missing-app text or the
                    // bad-parameter text.
                    ToastUtils.showToast(msg);
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast("请检查是否安装客户端");
                    }
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_copy_text", "string")))) {
                    try {
                        ClipboardManager cm = (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The prefix is cut before the check, and text containing "http" is
                        // URL-decoded, so a link is copied in readable form while plain text is
                        // copied as sent. Any failure is only logged.
                        url = url.substring(AppUtils.getString(AppUtils.getResId("wy_copy_text", "string")).length());
                        if (url.contains("http")) {
                            url = AppUtils.decodeUrl(url);
                        }
                        cm.setPrimaryClip(ClipData.newPlainText("Label", url));
                        ToastUtils.showToast("复制成功");
                    } catch (Exception e) {
                        LogUtils.log("copy text error");
                    }
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast("请检查是否安装客户端");
                    }
                    return true;
                } else if (AppUtils.getString(AppUtils.getResId("return_game", "string")).endsWith(url)) {
                    refreshWebView();
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_click_close_web_view", "string")))) {
                    // Parameters come from the query. action=close removes the popup. Otherwise
                    // width and height are integer dp values converted to pixels, or 0 when
                    // absent; parseInt throws on non-numeric text. shade_close=1 sets isClose. For
                    // example, width=300&shade_close=1&url=... opens the decoded url with width
                    // dp2px(300), height 0 and isClose true.
                    Uri uri = Uri.parse(url);
                    String openUrl = UriParamUtils.getParam(uri, "url");
                    String action = UriParamUtils.getParam(uri, "action");
                    if (action.equals("close")) {
                        SdkCore.removePopup(false);
                    } else {
                        int width = !TextUtils.isEmpty(UriParamUtils.getParam(uri, "width")) ?
                                DensityUtils.dp2px(Integer.parseInt(UriParamUtils.getParam(uri, "width"))) : 0;
                        int height = !TextUtils.isEmpty(UriParamUtils.getParam(uri, "height")) ?
                                DensityUtils.dp2px(Integer.parseInt(UriParamUtils.getParam(uri, "height"))) : 0;
                        boolean isClose = false;
                        if (!TextUtils.isEmpty(UriParamUtils.getParam(uri, "shade_close"))) {
                            isClose = UriParamUtils.getParam(uri, "shade_close").equals("1");
                        }
                        // Without a url parameter nothing opens, though the link is still
                        // consumed.
                        if (!TextUtils.isEmpty(openUrl)) {
                            FloatingMagnetView.closeSidebar();
                            SdkCore.showPopup(AppUtils.getContext(), width, height, AppUtils.decodeUrl(openUrl), isClose);
                        }
                    }
                    return true;
                } else if (url.startsWith(AppUtils.getString(AppUtils.getResId("wy_click_open_center", "string")))) {
                    Uri uri = Uri.parse(url);
                    // Opens the decoded url parameter in the sidebar; with no url the link is
                    // consumed and nothing happens.
                    String openUrl = UriParamUtils.getParam(uri, "url");
                    if (!TextUtils.isEmpty(openUrl)) {
                        FloatingMagnetView.openSidebar(AppUtils.decodeUrl(openUrl));
                    }
                    return true;
                }
                // Unmatched URLs reach the default handling, which returns false, so the WebView
                // loads them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Writes the alert text to standard output and confirms at once, so no dialog
                // appears and the page's script continues as if OK were pressed. Returning true
                // marks the alert as handled.
                System.out.println("+-------------------------------");
                System.out.println("|WebChromeClient onJsAlert    "+message);
                System.out.println("+-------------------------------");
                result.confirm();
                return true;
            }
        });
        return true;
    }

}
