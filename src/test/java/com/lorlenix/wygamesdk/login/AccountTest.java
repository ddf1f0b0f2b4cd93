/*
 * Drives account flows through the login view against the shared server: registering and logging
 * in, the view's checks on empty fields and wrong passwords, committing role info, switching
 * account, logging out, changing the password and binding a phone. Each test starts from reset
 * statics and a fresh init, and uses a new account name.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkServerStandIn;

import static com.lorlenix.wygamesdk.SdkTestSupport.fillAndTap;
import static com.lorlenix.wygamesdk.SdkTestSupport.login;
import static com.lorlenix.wygamesdk.SdkTestSupport.loginDialog;
import static com.lorlenix.wygamesdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Counted across tests and joined with nanoTime, so no two tests register the same name on the
     * one server they all share.
     */
    private static int accounts;
    private SdkServerStandIn server;
    private Activity game;
    private String account;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        SdkTestSupport.reset();
        game = SdkTestSupport.initGame();
        account = "player" + (++accounts) + System.nanoTime();
    }

    private void toastIs(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerThenLogInReachTheGameWithUidAndToken() throws Exception {
        // A success adds a LoginInfo to the results and a failure adds a String, so the cast also
        // asserts that registration succeeded.
        LoginInfo registered = (LoginInfo) login(game, account, "secret1", "wy_login_register").results.get(0);
        assertFalse(registered.getUid().isEmpty());
        assertEquals(registered.getToken(), GameConfig.token);
        assertFalse(LoginViewDialogFrame.isShowing);

        WyGame.logout();
        LoginInfo loggedIn = (LoginInfo) login(game, account, "secret1", "wy_login_submit").results.get(0);
        assertEquals(registered.getUid(), loggedIn.getUid());
        // The uid stays the same for the account, but each login gets a new token.
        assertNotEquals(registered.getToken(), loggedIn.getToken());
        assertEquals(account, GameConfig.username);
    }

    @Test
    public void theLoginViewRefusesEmptyFieldsAndKeepsItselfOnAWrongPassword() throws Exception {
        login(game, account, "secret1", "wy_login_register");
        WyGame.logout();
        SdkTestSupport.LoginResult result = new SdkTestSupport.LoginResult();
        WyGame.login(game, result);
        Dialog dialog = loginDialog();
        // An empty password is refused with a toast, and a wrong one gets the server's message. In
        // both cases the dialog stays open and the game's callback hears nothing until the close
        // button reports cancellation through onFail.
        fillAndTap(account, "", "wy_login_submit");
        toastIs("请填写完整");
        fillAndTap(account, "nope", "wy_login_submit");
        toastIs("wrong password");
        assertTrue(dialog.isShowing());
        assertTrue(result.results.isEmpty());

        dialog.getWindow().getDecorView().findViewById(AppUtils.getResId("wy_login_close", "id")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("取消登录", result.results.get(0));
    }

    @Test
    public void commitRoleInfoNeedsALoginAndThenSetsTheRoleText() throws Exception {
        // Before any login, the role commit is refused with a toast.
        WyGame.commitRoleInfo(new RoleInfo("r1", "Hero", "10"));
        toastIs("请先登录");

        LoginInfo info = (LoginInfo) login(game, account, "secret1", "wy_login_register").results.get(0);
        WyGame.commitRoleInfo(new RoleInfo("r1", "Hero", "10"));
        waitUntil(() -> !GameConfig.roleInfoText.isEmpty());
        assertEquals("name:Hero; id:r1; Lev:10", GameConfig.roleInfoText);
        // The server records the role name under the uid, which shows that the commit reached it.
        assertEquals("Hero", server.roleOf(info.getUid()));
    }

    @Test
    public void switchAccountOpensTheLoginViewAgainLoggedOut() throws Exception {
        login(game, account, "secret1", "wy_login_register");
        // Switching clears the token and reopens the login view. Afterwards a role commit is
        // refused, as before any login.
        WyGame.switchAccount();
        assertEquals("", GameConfig.token);
        assertTrue(LoginViewDialogFrame.isShowing);
        assertTrue(loginDialog().isShowing());
        WyGame.commitRoleInfo(new RoleInfo("r1", "Hero", "10"));
        toastIs("请先登录");
    }

    @Test
    public void logoutSaysWhetherAnyoneWasLoggedIn() throws Exception {
        // With no one logged in, logout only toasts. After a login it toasts a different message
        // and clears uid.
        WyGame.logout();
        toastIs("请先登录");
        login(game, account, "secret1", "wy_login_register");
        WyGame.logout();
        toastIs("已退出登录");
        assertEquals("", GameConfig.uid);
    }

    @Test
    public void changePasswordAndBindPhoneReachTheServerAndCloseTheView() throws Exception {
        login(game, account, "secret1", "wy_login_register");
        SdkCore.showChangePassword();
        // The two fields take the old and the new password, and a successful change closes the
        // view.
        fillAndTap("secret1", "secret2", "wy_login_submit");
        toastIs("password changed");
        assertFalse(LoginViewDialogFrame.isShowing);

        SdkCore.showBindPhone();
        Dialog dialog = loginDialog();
        fillAndTap("13800000000", "", "wy_login_send_code");
        toastIs("code sent");
        ((EditText) dialog.getWindow().getDecorView().findViewById(AppUtils.getResId("wy_login_code_et", "id"))).setText("000000".equals(server.smsCode("13800000000")) ? "111111" : "000000");
        // The code field now holds a value chosen to differ from the server's (111111 if the
        // server's code is 000000, otherwise 000000), so this submit must fail.
        fillAndTap("13800000000", "", "wy_login_submit");
        toastIs("wrong SMS code");
        ((EditText) dialog.getWindow().getDecorView().findViewById(AppUtils.getResId("wy_login_code_et", "id"))).setText(server.smsCode("13800000000"));
        // With the server's own code the binding succeeds, the dialog closes and the sidebar is
        // marked to reload.
        fillAndTap("13800000000", "", "wy_login_submit");
        toastIs("phone bound");
        assertFalse(dialog.isShowing());
        assertTrue(FloatBallSidebarFrameLayout.pendingReload);

        WyGame.logout();
        // Logging in with the new password shows that the change was stored on the server.
        assertTrue(login(game, account, "secret2", "wy_login_submit").results.get(0) instanceof LoginInfo);
    }
}
