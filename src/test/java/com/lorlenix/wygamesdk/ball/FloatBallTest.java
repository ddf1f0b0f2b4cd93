/*
 * Exercises the floating ball and the web centre in its sidebar, on a game that is initialised and
 * logged in with a new account for each test. Touches go straight to the ball's onTouchEvent.
 * Centre links are handed to the web view's WebViewClient through shouldOverrideUrlLoading, so
 * each test checks what the SDK does with a link without loading a page. The tests cover snapping
 * and tapping the ball, hiding it, notifications, removal, account links, popups, the clipboard,
 * downloads, sharing, page errors and the test-environment tag.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameLy;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.view.CustomWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static com.lorlenix.wygamesdk.SdkTestSupport.loginDialog;
import static com.lorlenix.wygamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private Activity game;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        // loggedInGame resets the SDK's statics, inits and logs a new account in, so every test
        // begins from the same logged-in state.
        game = SdkTestSupport.loggedInGame();
        content = game.findViewById(android.R.id.content);
    }

    /**
     * Sends the event directly to the view, bypassing dispatch from its parent. y is fixed at 10
     * because the tests read only the ball's x.
     */
    private static void touch(View view, int action, float x) {
        view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    /**
     * The sidebar's view may be inflated after the tap that opens it, so this waits for getView to
     * be non-null before looking up the id.
     */
    private View sidebarView(String id) throws Exception {
        FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.getInstance();
        waitUntil(() -> sidebar.getView() != null);
        return sidebar.getView().findViewById(AppUtils.getResId(id, "id"));
    }

    /**
     * A down and an up at the same x, with no move between them, count as a tap, which opens the
     * sidebar and its web view.
     */
    private WebView openSidebar() throws Exception {
        FloatingMagnetView ball = SdkTestSupport.findView(content, FloatingMagnetView.class);
        touch(ball, MotionEvent.ACTION_DOWN, 0);
        touch(ball, MotionEvent.ACTION_UP, 0);
        return (WebView) sidebarView("float_ball_wv");
    }

    /**
     * Calls the client directly. true means the SDK handled the link itself instead of letting the
     * web view load it.
     */
    private boolean follow(WebView webView, String link) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    /**
     * Link prefixes live in string resources, so the tests build their links from the same strings
     * the SDK matches against.
     */
    private String link(String name) {
        return AppUtils.getString(AppUtils.getResId(name, "string"));
    }

    /**
     * Widths are zero until layout, so the test waits before dragging. Dragging to 10 short of the
     * right edge ends past the middle, so the ball snaps right: with content 480 wide and a ball
     * 60 wide, x becomes 420. Dragging a full width left snaps it to 0. The centre then loads with
     * the current token appended.
     */
    @Test
    public void theBallSnapsToTheNearerSideAndATapOpensTheCentreWithTheToken() throws Exception {
        FloatingMagnetView ball = SdkTestSupport.findView(content, FloatingMagnetView.class);
        waitUntil(() -> content.getWidth() > 0 && ball.getWidth() > 0);
        touch(ball, MotionEvent.ACTION_DOWN, 0);
        touch(ball, MotionEvent.ACTION_MOVE, content.getWidth() - 10);
        touch(ball, MotionEvent.ACTION_UP, content.getWidth() - 10);
        assertEquals(content.getWidth() - ball.getWidth(), ball.getX(), 0.5f);
        touch(ball, MotionEvent.ACTION_DOWN, 0);
        touch(ball, MotionEvent.ACTION_MOVE, -content.getWidth());
        touch(ball, MotionEvent.ACTION_UP, -content.getWidth());
        assertEquals(0, ball.getX(), 0.5f);

        WebView webView = openSidebar();
        assertEquals("http://127.0.0.1:8666/h5/center?token=" + GameConfig.token, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The hide button opens a confirm dialog showing an image. Confirming sets the ball GONE while
     * leaving it in the view tree.
     */
    @Test
    public void theHideBallDialogsConfirmHidesTheBall() throws Exception {
        openSidebar();
        sidebarView("float_ball_display_iv").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(AppUtils.getResId("hide_float_ball_shark_iv", "id")).getVisibility());
        dialog.findViewById(AppUtils.getResId("hide_float_ball_confirm", "id")).performClick();
        assertEquals(View.GONE, SdkTestSupport.findView(content, FloatingMagnetView.class).getVisibility());
    }

    /**
     * The notice stays visible, with the title in its text, until a tap opens the sidebar.
     */
    @Test
    public void aNotificationShowsItsTitleUntilTheBallIsTapped() throws Exception {
        WyGame.floatBallNotification("新活动");
        TextView notice = content.findViewById(AppUtils.getResId("wy_float_ball_notice_tv", "id"));
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(notice.getText().toString().contains("新活动"));
        openSidebar();
        assertEquals(View.GONE, notice.getVisibility());
    }

    /**
     * A null from findView shows that the ball was removed from the content tree, not only hidden.
     */
    @Test
    public void onDestroyRemovesTheBall() {
        WyGame.onDestroy(game);
        assertNull(SdkTestSupport.findView(content, FloatingMagnetView.class));
    }

    /** Follows the switch-account link, taps the dialog's confirm, and checks that the account switched. */
    private void assertConfirmSwitches(WebView webView, String confirmId) throws Exception {
        // Counts switch-account callbacks so the test can prove exactly one fired.
        final List<String> logouts = new ArrayList<>();
        WyGame.setSwitchAccountListener(() -> logouts.add("logout"));
        assertTrue(follow(webView, link("switch_account_url")));
        // confirmId varies by caller because the sidebar and CustomWebview show different dialogs
        // for the same link.
        ShadowDialog.getLatestDialog().findViewById(AppUtils.getResId(confirmId, "id")).performClick();
        assertEquals(1, logouts.size());
        assertEquals("", GameConfig.token);
        assertTrue(LoginViewDialogFrame.isShowing);
    }

    /**
     * Each account link hides the sidebar's drawer and opens the login view with its own title,
     * and closing that view brings the drawer back. The sidebar's switch-account dialog confirms
     * through the same id as the hide-ball dialog.
     */
    @Test
    public void theCentresAccountLinksOpenTheirViews() throws Exception {
        WebView webView = openSidebar();
        View drawer = sidebarView("drawer_layout");

        assertTrue(follow(webView, link("bind_phone_url")));
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals("绑定手机", ((TextView) loginDialog().findViewById(AppUtils.getResId("wy_login_title", "id"))).getText().toString());
        loginDialog().findViewById(AppUtils.getResId("wy_login_close", "id")).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());

        assertTrue(follow(webView, link("change_password_url")));
        assertEquals("修改密码", ((TextView) loginDialog().findViewById(AppUtils.getResId("wy_login_title", "id"))).getText().toString());
        loginDialog().findViewById(AppUtils.getResId("wy_login_close", "id")).performClick();

        assertConfirmSwitches(webView, "hide_float_ball_confirm");
    }

    /**
     * The loop runs a failed image request first, then a failed main-frame request. The first must
     * leave the page visible and the error image hidden, and the second must swap them.
     */
    @Test
    public void onlyAFailedPageNotAFailedImageShowsTheErrorImage() throws Exception {
        WebView webView = openSidebar();
        View errorIv = sidebarView("float_ball_error_Iv");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "refused";
            }
        };
        for (boolean mainFrame : new boolean[]{false, true}) {
            // A dynamic proxy implements the request interface: isForMainFrame answers with the
            // loop's flag, and any other call returns an image URL.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                    (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? mainFrame : Uri.parse("http://127.0.0.1:8666/logo.png"));
            client.onReceivedError(webView, request, error);
            // onPageFinished follows each error, as at the end of a real load, and the
            // visibilities are read after it.
            client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
            assertEquals(mainFrame ? View.VISIBLE : View.GONE, errorIv.getVisibility());
            assertEquals(mainFrame ? View.GONE : View.VISIBLE, webView.getVisibility());
        }
    }

    /**
     * checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
     * matches a started intent. Each of the three web views must then end with a toast instead of
     * an exception.
     */
    @Test
    public void anOpenOtherLinkThatNoAppHandlesOnlyShowsAToast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Shows a popup so that its web view can be found in the content tree.
        SdkCore.showPopup(game, 0, 0, "http://127.0.0.1:8666/h5/event", false);
        WebView popupWeb = SdkTestSupport.findView(content, PopupFrameLy.class).findViewById(AppUtils.getResId("wy_mqtt_web_wv", "id"));
        for (WebView webView : new WebView[]{openSidebar(), new CustomWebview(game), popupWeb}) {
            // Cleared each round, so the wait can't be met by the previous web view's toast.
            ShadowToast.reset();
            assertTrue(follow(webView, link("open_other_url") + "nohandler%3A%2F%2Fpage"));
            waitUntil(() -> "请检查是否安装客户端".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void theCustomWebviewsSwitchAccountConfirmSwitches() throws Exception {
        // CustomWebview's switch-account dialog confirms with its own button id.
        assertConfirmSwitches(new CustomWebview(game), "wy_my_dialog_button1_tx");
    }

    /**
     * Follows the centre's other links in turn: open a popup, close it, copy text, download,
     * share.
     */
    @Test
    public void theCentresOtherLinksOpenAPopupCopyTextAndDownload() throws Exception {
        WebView webView = openSidebar();
        // The query asks for a 200 by 300 popup that closes when its shade is tapped, showing the
        // percent-encoded page URL. Opening it removes the sidebar.
        assertTrue(follow(webView, link("wy_click_close_web_view") + "?action=open&width=200&height=300&shade_close=1&url=http%3A%2F%2F127.0.0.1%3A8666%2Fh5%2Fevent"));
        PopupFrameLy popup = SdkTestSupport.findView(content, PopupFrameLy.class);
        assertFalse(FloatBallSidebarFrameLayout.getInstance().isAdded());
        WebView popupWeb = popup.findViewById(AppUtils.getResId("wy_mqtt_web_wv", "id"));
        assertEquals("http://127.0.0.1:8666/h5/event", shadowOf(popupWeb).getLastLoadedUrl());
        // The close action may hide the popup after this call returns, so the test waits for GONE.
        assertTrue(follow(popupWeb, link("wy_click_close_web_view") + "?action=close"));
        waitUntil(() -> popup.getVisibility() == View.GONE);

        webView = openSidebar();
        // Everything after the copy prefix is put on the clipboard, and a toast confirms it.
        assertTrue(follow(webView, link("wy_copy_text") + "WY-CODE-1"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WY-CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitUntil(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));

        // An open-other link to an APK starts DownloadService instead of an activity. Robolectric
        // only records that start, so the test builds the service from the intent and runs
        // startCommand. It then reads the decoded URL from the first DownloadManager request.
        assertTrue(follow(webView, link("open_other_url") + "http%3A%2F%2F127.0.0.1%3A8666%2Fgame.apk"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, intent).startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:8666/game.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // WeChat is not installed under Robolectric, so WeChatShareUtils answers with its
        // not-installed toast.
        assertTrue(follow(webView, link("app_wx_share") + "?url=http%3A%2F%2F127.0.0.1%3A8666%2Fh5%2Fevent"));
        waitUntil(() -> "您的设备未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inTheTestEnvironmentTheTagShowsTheRoleText() throws Exception {
        // Committing the role fills roleInfoText asynchronously. The tag is then found by its text
        // as a direct TextView child of the content view, keeping the last match, and tapping it
        // shows the role text in an alert.
        WyGame.commitRoleInfo(new RoleInfo("r1", "Hero", "10"));
        waitUntil(() -> !GameConfig.roleInfoText.isEmpty());
        TextView tag = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "测试环境".equals(((TextView) child).getText().toString())) {
                tag = (TextView) child;
            }
        }
        tag.performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("name:Hero; id:r1; Lev:10"));
    }
}
