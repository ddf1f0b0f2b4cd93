package com.lorlenix.wygamesdk.subscribe;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameLy;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DensityUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static com.lorlenix.wygamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Activity game;
    private ViewGroup content;
    private MqttClient publisher;
    private String topic;

    @Before
    public void setUp() throws Exception {
        game = SdkTestSupport.loggedInGame();
        content = game.findViewById(android.R.id.content);
        // The topic has to be the one the SDK subscribes to, or every publish goes unseen; it is
        // built after loggedInGame, so GameConfig.uid is read after the sign-in step.
        topic = "wygame/user/" + GameConfig.uid;
        // A generated client id keeps the publisher from sharing an id with the SDK's client,
        // since an MQTT broker drops a connected client when another connects with the same id;
        // MemoryPersistence keeps in-flight state off disk.
        publisher = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        publisher.connect();
        // Messages are not retained, so one sent before the SDK subscribes is lost; waiting here
        // for a notice to show proves the subscription is live before any test publishes.
        noticeArrives("subscribed");
    }

    @After
    public void tearDown() throws Exception {
        publisher.disconnect();
    }

    private void publish(String json) throws Exception {
        // QoS 1 and retained=false: a message published while nobody subscribes is dropped by the
        // broker, which nothingArrivesFor relies on to show that no subscription is active.
        publisher.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    private String notice() {
        // The notice TextView is looked up by resource name through AppUtils.getResId, so a
        // renamed id in the layout breaks every test here.
        return ((TextView) content.findViewById(AppUtils.getResId("wy_float_ball_notice_tv", "id"))).getText().toString();
    }

    private void noticeArrives(String title) throws Exception {
        // Returns only once the notice text contains the title, which is how setUp and the resume
        // test wait for a working subscription.
        SdkTestSupport.publishUntil(topic, "{\"type\":\"notice\",\"title\":\"" + title + "\"}", () -> notice().contains(title));
    }

    private void nothingArrivesFor(String title) throws Exception {
        publish("{\"type\":\"notice\",\"title\":\"" + title + "\"}");
        // Absence cannot be waited for, so the check waits a fixed 800 ms of real time for
        // delivery, then idles the main looper 20 ms of Robolectric time so any posted UI update
        // runs before the assertion.
        Thread.sleep(800);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        // "● " + title is the text the test expects a delivered notice to show; any other text
        // counts as nothing having arrived.
        assertNotEquals("● " + title, notice());
    }

    @Test
    public void aPopupMessageOpensTheWebPopupAndItsCloseButtonAndAShadeTapRemoveIt() throws Exception {
        // shade_close "1" is what lets a tap on the shade close the second popup below; the style
        // width of 200 is expected as DensityUtils.dp2px(200) pixels on the web layout.
        String popupJson = "{\"type\":\"popup\",\"url\":\"http://127.0.0.1:8666/h5/popup\",\"shade_close\":\"1\",\"style\":{\"width\":200,\"height\":300}}";
        publish(popupJson);
        // Delivery happens off the test thread, so the popup is polled for rather than expected
        // right after publish.
        waitUntil(() -> SdkTestSupport.findView(content, PopupFrameLy.class) != null);
        PopupFrameLy popup = SdkTestSupport.findView(content, PopupFrameLy.class);
        WebView webView = popup.findViewById(AppUtils.getResId("wy_mqtt_web_wv", "id"));
        assertEquals("http://127.0.0.1:8666/h5/popup", shadowOf(webView).getLastLoadedUrl());
        assertEquals(DensityUtils.dp2px(200), popup.findViewById(AppUtils.getResId("wy_mqtt_web_ly", "id")).getLayoutParams().width);
        popup.findViewById(AppUtils.getResId("wy_mqtt_web_close", "id")).performClick();
        // The close button only has to hide the popup (GONE); the test does not require it to be
        // removed from the content view.
        waitUntil(() -> popup.getVisibility() == View.GONE);

        publish(popupJson);
        // The second message must add a new PopupFrameLy as the topmost child of the content view
        // rather than reuse the hidden one, so the loop waits for a last child that is a popup and
        // not the first.
        waitUntil(() -> content.getChildAt(content.getChildCount() - 1) != popup && content.getChildAt(content.getChildCount() - 1) instanceof PopupFrameLy);
        View second = content.getChildAt(content.getChildCount() - 1);
        // With shade_close set, a tap on the outside view must hide the popup just as the close
        // button does.
        second.findViewById(AppUtils.getResId("wy_mqtt_web_outside_view", "id")).performClick();
        waitUntil(() -> second.getVisibility() == View.GONE);
    }

    @Test
    public void aMarqueeMessageScrollsItsTextAndATapOpensItsPage() throws Exception {
        publish("{\"type\":\"marquee\",\"message\":\"今晚维护\",\"url\":\"http://127.0.0.1:8666/h5/notice\"}");
        waitUntil(() -> SdkTestSupport.findView(content, MarqueTextView.class) != null);
        MarqueTextView bar = SdkTestSupport.findView(content, MarqueTextView.class);
        assertEquals("今晚维护", bar.getText().toString());
        // The tap is expected to add the popup synchronously, so it is looked up right after
        // performClick without waiting.
        bar.performClick();
        PopupFrameLy popup = SdkTestSupport.findView(content, PopupFrameLy.class);
        assertEquals("http://127.0.0.1:8666/h5/notice", shadowOf((WebView) popup.findViewById(AppUtils.getResId("wy_mqtt_web_wv", "id"))).getLastLoadedUrl());
    }

    @Test
    public void aNoticeReachesTheBall() throws Exception {
        publish("{\"type\":\"notice\",\"title\":\"新礼包\"}");
        waitUntil(() -> notice().contains("新礼包"));
    }

    @Test
    public void onStopInTheBackgroundUnsubscribesAndTheNextResumeSubscribesAgain() throws Exception {
        // Robolectric's ActivityManager is given a single process entry for this pid marked
        // IMPORTANCE_CACHED, so that onStop sees the app as being in the background rather than
        // merely between activities.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        WyGame.onStop(game);
        // After a background onStop the subscription must be gone, so this notice must not show.
        nothingArrivesFor("while away");

        WyGame.onResume(game);
        // onResume must subscribe again; noticeArrives blocks until a new notice shows.
        noticeArrives("back");
    }

    @Test
    public void logoutDisconnects() throws Exception {
        // Logout is expected to drop the MQTT connection, so a notice published afterwards must
        // not reach the ball.
        WyGame.logout();
        nothingArrivesFor("after logout");
    }
}
