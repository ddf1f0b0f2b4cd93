package com.lorlenix.wygamesdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.SdkServerStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests: the stand-in and the broker, the game's activity, starting
 * InitActivity from the recorded intent, and driving the login view's fields.
 */
public final class SdkTestSupport {
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "stand-in-secret";
    private static SdkServerStandIn server;

    public static synchronized SdkServerStandIn server() throws Exception {
        if (server == null) {
            server = new SdkServerStandIn(8666, APP_SECRET);
            server.start();
            SdkServerStandIn.ensureBroker();
        }
        return server;
    }

    /** Puts the SDK's statics back as a new process has them. */
    public static void reset() throws Exception {
        // Frames only as the clock advances: ClearableEditText asks for a new layout on each pass
        // while it holds text, so free-running frames would never let the looper idle.
        ShadowChoreographer.setPaused(true);
        WyMqttService.getInstance().disconnect();
        for (Class<?> type : new Class<?>[]{SdkCore.class, GameConfig.class, WyGame.class, LoginViewDialogFrame.class,
                Class.forName("com.lorlenix.wygamesdk.utils.RetrofitUtils"), Class.forName("com.lorlenix.wygamesdk.ball.FloatBallManager"),
                Class.forName("com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout"), Class.forName("com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView")}) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getName().startsWith("$") || field.getName().endsWith("Callback")) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> t = field.getType();
                Object value = t == boolean.class ? Boolean.FALSE : t == int.class ? 0 : t == String.class ? "" : null;
                field.set(null, value);
            }
        }
        GameConfig.alipayType = null;
        WyGame.isForeground = true;
        InitActivity.enableLog = true;
        setStatic(Class.forName("com.lorlenix.wygamesdk.ball.FloatingMagnetView"), "sidebarHidden", false);
        setStatic(Class.forName("com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout"), "dismissOnRotate", true);
        MarqueeFrameView.get().remove();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** WyGame.init, then the system's part: InitActivity started from the recorded intent. */
    public static void init(Activity game, IResult<String> callback) {
        WyGame.init(APP_ID, APP_SECRET, game, callback);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(InitActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Runs the main looper a frame at a time until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(10000, condition);
    }

    public static void waitUntil(int millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Publishes a push message until the condition holds: the SDK subscribes in the background,
     * so the first messages may come before it listens.
     */
    public static void publishUntil(String topic, String json, Callable<Boolean> shown) throws Exception {
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        publisher.connect();
        try {
            for (int i = 0; i < 20 && !shown.call(); i++) {
                publisher.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
                try {
                    waitUntil(500, shown);
                } catch (AssertionError notYet) {
                    // not subscribed yet: publish again
                }
            }
        } finally {
            publisher.disconnect();
        }
        assertTrue("push message not shown", shown.call());
    }

    /** A game activity after a successful init. */
    public static Activity initGame() throws Exception {
        Activity game = game();
        final List<String> answers = new ArrayList<>();
        init(game, new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFail(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        waitUntil(() -> !answers.isEmpty());
        return game;
    }

    /** A game after init and the login of a newly registered account, as most jobs start. */
    public static Activity loggedInGame() throws Exception {
        server();
        reset();
        Activity game = initGame();
        WyGame.onResume(game);
        login(game, "player" + System.nanoTime(), "secret1", "wy_login_register");
        return game;
    }

    /** Opens the login view and taps the button with the two fields filled; waits for an answer. */
    public static LoginResult login(Activity game, String account, String password, String button) throws Exception {
        LoginResult result = new LoginResult();
        WyGame.login(game, result);
        fillAndTap(account, password, button);
        waitUntil(() -> !result.results.isEmpty());
        return result;
    }

    public static Dialog loginDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the login view's two fields and taps the named button. */
    public static void fillAndTap(String first, String second, String button) {
        View root = loginDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(AppUtils.getResId("wy_login_first_et", "id"))).setText(first);
        ((EditText) root.findViewById(AppUtils.getResId("wy_login_second_et", "id"))).setText(second);
        root.findViewById(AppUtils.getResId(button, "id")).performClick();
    }

    /** The game's login callback, kept for the test to read. */
    public static class LoginResult implements IResult<LoginInfo> {
        public final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(LoginInfo result) {
            results.add(result);
        }

        @Override
        public void onFail(String errorMsg) {
            results.add(errorMsg);
        }
    }
}
