/*
 * Runs the SDK's init under Robolectric against the local server on port 8666. A correct secret
 * stores the server's URLs and flags and shows the test-environment notice. A wrong secret answers
 * onFail and leaves login refused, and an empty secret starts nothing. A last test checks that
 * execShell drains a shell's large output and error streams.
 */
package com.lorlenix.wygamesdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.system.SystemHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * Records both outcomes in one list with an ok: or fail: prefix, so a test can wait for the
     * first answer and then tell which callback ran.
     */
    private final IResult<String> callback = new IResult<String>() {
        @Override
        public void onSuccess(String result) {
            answers.add("ok:" + result);
        }

        @Override
        public void onFail(String errorMsg) {
            answers.add("fail:" + errorMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.server();
        // The server is started once and shared by all tests. reset runs before each test because
        // the SDK keeps its state in statics that would otherwise carry over.
        SdkTestSupport.reset();
    }

    @Test
    public void initAgainstTheServerStoresTheApiListAndAnswersTheGame() throws Exception {
        Activity game = SdkTestSupport.game();
        SdkTestSupport.init(game, callback);
        // The answer arrives only as the main looper is driven, so the test polls instead of
        // asserting straight after init.
        SdkTestSupport.waitUntil(() -> !answers.isEmpty());

        assertEquals("ok:init ok", answers.get(0));
        assertEquals("http://127.0.0.1:8666/user/login", SpUtils.getInstance().getString("BaseUrlLogin"));
        assertEquals("http://127.0.0.1:8666/h5/center", SpUtils.getInstance().getString("sFloatH5Url"));
        assertEquals("1001", WyGame.getWyCampaignId());
        assertEquals("http://127.0.0.1:8666/h5/game", WyGame.getH5GameUrl());
        assertTrue(GameConfig.mqttEnabled);
        assertEquals("0", GameConfig.alipayType);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("当前为测试环境，请在发布时修改为正式环境", shadowOf(notice).getTitle().toString());
    }

    @Test
    public void aRefusedInitReachesOnFailAndLoginStaysRefused() throws Exception {
        Activity game = SdkTestSupport.game();
        // WyGame.init only records an intent, so the test builds InitActivity from that intent
        // itself, playing the system's part.
        WyGame.init(SdkTestSupport.APP_ID, "wrong-secret", game, callback);
        org.robolectric.Robolectric.buildActivity(com.lorlenix.wygamesdk.init.InitActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        SdkTestSupport.waitUntil(() -> !answers.isEmpty());
        assertEquals("fail:sign error", answers.get(0));

        WyGame.login(game, new SdkTestSupport.LoginResult());
        SdkTestSupport.waitUntil(() -> "未初始化，请重新打开游戏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptySecretStartsNoActivity() {
        Activity game = SdkTestSupport.game();
        WyGame.init(SdkTestSupport.APP_ID, "", game, callback);
        // No recorded activity start and no callback answer show that init with an empty secret
        // returns before doing anything.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void execShellReadsOutputAndErrorLargerThanAPipe() throws Exception {
        // The command writes 100000 x characters to standard output, then 100000 zero bytes to
        // standard error, then y and a newline. A length of 100002 (the x run, y and the newline)
        // shows that only standard output is returned. The 20-second limit turns a blocked pipe
        // into a failure rather than a hang.
        FutureTask<String> shell = new FutureTask<>(() -> SystemHelper.getInstance()
                .execShell("head -c 100000 /dev/zero | tr '\\0' x; head -c 100000 /dev/zero >&2; echo y"));
        new Thread(shell).start();
        String output = shell.get(20, TimeUnit.SECONDS);
        assertEquals(100002, output.length());
        assertTrue(output.endsWith("xy\n"));
    }
}
