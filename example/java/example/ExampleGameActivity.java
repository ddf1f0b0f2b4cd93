/*
 * Hosts a minimal game screen for the SDK: onCreate builds a vertical column with one button per
 * WyGame entry point and the log view last, then hands the activity to WyGame.onCreate, registers
 * the switch-account listener and calls WyGame.init. Results come back through Printed, which
 * turns each IResult callback into a line on standard output and in the log view. Each lifecycle
 * override calls super first and then passes the same event to WyGame.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;

/**
 * An example game: it forwards its lifecycle to WyGame, initialises the SDK with the server
 * stand-in's app id and secret, and has one button for each WyGame call. Every callback it gets
 * is printed and kept in its log view.
 */
public class ExampleGameActivity extends Activity {
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "stand-in-secret";
    /**
     * Public because ExampleWalk finds the button column through this view's parent and waits on
     * its text; it is created before the buttons but added after them, so it sits below them.
     */
    public TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        // The anonymous subclass replaces Printed's onSuccess so that it prints the uid and
        // username instead of the object's toString; onFail still comes from Printed.
        button(screen, "Login", v -> WyGame.login(this, new Printed<LoginInfo>("login") {
            @Override
            public void onSuccess(LoginInfo info) {
                print("login onSuccess uid=" + info.getUid() + " user=" + info.getUsername());
            }
        }));
        // This call has no callback, so its only effect is on SDK state, which ExampleWalk checks
        // through GameConfig.roleInfoText.
        button(screen, "Commit role", v -> WyGame.commitRoleInfo(new RoleInfo("r1", "Hero", "10")));
        button(screen, "Switch account", v -> WyGame.switchAccount());
        button(screen, "Logout", v -> WyGame.logout());
        button(screen, "Exit", v -> WyGame.exit(this, () -> print("exit onExit")));
        button(screen, "Float-ball notice", v -> WyGame.floatBallNotification("Hello from the game"));
        screen.addView(log);
        setContentView(screen);
        // Runs after setContentView and before init, so the SDK gets the activity with its layout
        // already in place.
        WyGame.onCreate(this);
        WyGame.setSwitchAccountListener(() -> print("switch account onLogout"));
        WyGame.init(APP_ID, APP_SECRET, this, new Printed<String>("init"));
    }

    private void button(LinearLayout screen, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        screen.addView(button);
    }

    /**
     * Each line ends with a newline, so ExampleWalk can count logins by splitting the log on
     * "login onSuccess".
     */
    public void print(String line) {
        System.out.println("  game got: " + line);
        log.append(line + "\n");
    }

    /**
     * An inner class so its callbacks can reach print; call is the prefix, so a successful init
     * prints "init onSuccess " followed by the message.
     */
    private class Printed<T> implements IResult<T> {
        private final String call;

        Printed(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(T result) {
            print(call + " onSuccess " + result);
        }

        @Override
        public void onFail(String errorMsg) {
            print(call + " onFail " + errorMsg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }
}
