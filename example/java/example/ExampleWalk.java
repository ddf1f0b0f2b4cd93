/*
 * Drives the example game end to end under Robolectric as a single test, printing each step before
 * it runs. The helpers share the game field: tap clicks buttons by label in the column that holds
 * the log view, and gameGot and toast block through SdkTestSupport.waitUntil until a text appears.
 * The server, the broker and publishing are reached only through SdkTestSupport. The steps depend
 * on their order, because the user topic needs the GameConfig.uid that exists only after login.
 */
package example;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameLy;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lorlenix.wygamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the example game used as a new player would, with the server stand-in and the broker
 * (Debian's mosquitto). Robolectric is the Android host: it plays the system's part, starting
 * InitActivity from the recorded intent and running the main looper. Each step is printed with
 * what the SDK answered; a step that fails stops the walk.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleWalk {
    private ExampleGameActivity game;

    private void step(String what) {
        System.out.println("STEP " + what);
    }

    /**
     * Compares the exact label with each Button child of the log view's parent; every match is
     * clicked, and an unknown label clicks nothing and does not fail.
     */
    private void tap(String button) {
        ViewGroup screen = (ViewGroup) game.log.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button && ((Button) screen.getChildAt(i)).getText().toString().equals(button)) {
                screen.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Matches a substring of the whole log, so an earlier line with the same text already
     * satisfies it; the second-login step counts occurrences instead.
     */
    private void gameGot(String text) throws Exception {
        waitUntil(() -> game.log.getText().toString().contains(text));
    }

    private void toast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("  SDK shows toast: " + text);
    }

    @Test
    public void walk() throws Exception {
        step("start the server stand-in on 127.0.0.1:8666 and the broker on 127.0.0.1:1883");
        SdkTestSupport.server();
        SdkTestSupport.reset();

        step("open the example game: it calls WyGame.init");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Robolectric records the intent that init started instead of launching it, so that intent
        // is taken from the application's shadow and built into an InitActivity, whose onCreate
        // sends the init request.
        Robolectric.buildActivity(InitActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        gameGot("init onSuccess");
        System.out.println("  SDK shows: " + shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        step("tap Login, register a new account in the login view");
        // The time-based name gives a new account on each run, so registration never meets an
        // existing user; the second account adds "b" to it.
        String first = "player" + System.currentTimeMillis();
        tap("Login");
        SdkTestSupport.fillAndTap(first, "secret1", "wy_login_register");
        gameGot("login onSuccess");

        step("tap Commit role");
        tap("Commit role");
        // Commit role gives no callback, so the walk waits for the SDK to fill
        // GameConfig.roleInfoText, which starts as an empty string.
        waitUntil(() -> !GameConfig.roleInfoText.isEmpty());
        System.out.println("  SDK keeps role text: " + GameConfig.roleInfoText);

        // Built from GameConfig.uid, so it is only meaningful after login; a uid of 42 gives
        // wygame/user/42.
        String topic = "wygame/user/" + GameConfig.uid;
        ViewGroup content = game.findViewById(android.R.id.content);
        // The notice view belongs to the float ball's layout and is looked up under the game's
        // content, so the ball must already be attached there.
        TextView notice = content.findViewById(AppUtils.getResId("wy_float_ball_notice_tv", "id"));
        step("publish a notice to " + topic);
        // The condition checks for a substring because FloatingMagnetView.showNotification puts a
        // mark before the title.
        SdkTestSupport.publishUntil(topic, "{\"type\":\"notice\",\"title\":\"Event starts\"}", () -> notice.getText().toString().contains("Event starts"));
        System.out.println("  SDK shows beside the ball: " + notice.getText());

        step("publish a popup");
        SdkTestSupport.publishUntil(topic, "{\"type\":\"popup\",\"url\":\"http://127.0.0.1:8666/h5/popup\",\"shade_close\":\"1\"}",
                () -> SdkTestSupport.findView(content, PopupFrameLy.class) != null);
        // shadowOf reports the last URL the web view was asked to load, so the check does not need
        // the page to be fetched.
        WebView popup = SdkTestSupport.findView(content, PopupFrameLy.class).findViewById(AppUtils.getResId("wy_mqtt_web_wv", "id"));
        System.out.println("  SDK shows a web popup loading: " + shadowOf(popup).getLastLoadedUrl());
        SdkTestSupport.findView(content, PopupFrameLy.class).findViewById(AppUtils.getResId("wy_mqtt_web_close", "id")).performClick();

        step("publish a marquee");
        SdkTestSupport.publishUntil(topic, "{\"type\":\"marquee\",\"message\":\"Server maintenance at 23:00\"}",
                () -> SdkTestSupport.findView(content, MarqueTextView.class) != null);
        System.out.println("  SDK scrolls: " + SdkTestSupport.findView(content, MarqueTextView.class).getText());

        step("tap Switch account, register a second account");
        tap("Switch account");
        SdkTestSupport.fillAndTap(first + "b", "secret2", "wy_login_register");
        // Each login adds one "login onSuccess" line, and splitting on it gives more than two
        // parts only from the second login on; two logins give three parts.
        waitUntil(() -> game.log.getText().toString().split("login onSuccess").length > 2);
        System.out.println("  now logged in as: " + GameConfig.username);

        step("tap Logout");
        tap("Logout");
        toast("已退出登录");

        step("tap Exit and confirm in the exit dialog");
        tap("Exit");
        ShadowDialog.getLatestDialog().findViewById(AppUtils.getResId("hide_float_ball_confirm", "id")).performClick();
        gameGot("exit onExit");
        // Robolectric records the process kill instead of ending the JVM, so the walk can assert
        // on it and still print its last lines.
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        System.out.println("  SDK ended the process (recorded by the host)");
        System.out.println("WALK DONE");
    }
}
