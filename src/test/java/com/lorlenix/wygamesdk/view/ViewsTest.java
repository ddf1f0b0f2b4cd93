/*
 * Robolectric tests of the SDK's views: the exit confirm dialog, the three button layouts of
 * CustomMyDialog, the clear icon of ClearableEditText and the lines RecyclerViewDivider draws.
 * setUp resets SDK state and sets SdkCore.currentActivity to a fresh test activity before each
 * test. The find helper looks a view up in a dialog's decor view by resource name, so all ids here
 * are layout names resolved through AppUtils.getResId.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        game = SdkTestSupport.game();
        SdkCore.currentActivity = game;
    }

    private View find(Dialog dialog, String id) {
        return dialog.getWindow().getDecorView().findViewById(AppUtils.getResId(id, "id"));
    }

    @Test
    public void exitConfirmWithoutAListenerOnlyClosesAndWithOneExits() {
        // With a null listener, confirm must only close the dialog: the process is not killed, yet
        // an exit time is still stored under wy_exit_time.
        WyGame.exit(game, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", ((TextView) find(dialog, "hide_float_ball_context")).getText().toString());
        find(dialog, "hide_float_ball_confirm").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(SpUtils.getInstance().getString("wy_exit_time").isEmpty());

        final List<String> exits = new ArrayList<>();
        // With a listener, confirm must call it exactly once and kill this process; ShadowProcess
        // only records the kill, so the JVM keeps running.
        WyGame.exit(game, () -> exits.add("exit"));
        find(ShadowDialog.getLatestDialog(), "hide_float_ball_confirm").performClick();
        assertEquals(1, exits.size());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The recorded kill is cleared so later tests do not see it.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void customMyDialogShowsOneTwoOrThreeButtons() {
        // Visibility rows in the order of the buttons array: form 1 shows button1 only, form 2
        // shows button1 and button2, and form 3 shows button1, button2_back and button3 with
        // button2 hidden.
        int[][] expected = {{View.VISIBLE, View.GONE, View.GONE, View.GONE}, {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE},
                {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE}};
        CustomMyDialog[] dialogs = {
                new CustomMyDialog(game, "t", "c", "one", null),
                new CustomMyDialog(game, "t", "c", null, "one", "two"),
                new CustomMyDialog(3, game, "t", "", null, null, null, "one", "two", "three")};
        String[] buttons = {"wy_my_dialog_button1_tx", "wy_my_dialog_button2_tx", "wy_my_dialog_button2_back_tx", "wy_my_dialog_button3_tx"};
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].show();
            for (int b = 0; b < buttons.length; b++) {
                assertEquals("form " + (i + 1) + " " + buttons[b], expected[i][b], find(dialogs[i], buttons[b]).getVisibility());
            }
            // button1 must close the dialog in each of the three forms.
            find(dialogs[i], "wy_my_dialog_button1_tx").performClick();
            assertFalse(dialogs[i].isShowing());
        }
        // The third dialog was given "" as content, and an empty content must hide the content
        // TextView.
        assertEquals(View.GONE, find(dialogs[2], "wy_my_dialog_content_tv").getVisibility());
    }

    @Test
    public void clearableEditTextClearsOnlyOnATapOnItsIcon() {
        ClearableEditText editText = new ClearableEditText(game);
        // A 400 x 100 px field with focus and text; the test expects the clear icon as the right
        // compound drawable (index 2) under these conditions.
        game.setContentView(editText, new ViewGroup.LayoutParams(400, 100));
        editText.requestFocus();
        editText.setText("abc");
        editText.layout(0, 0, 400, 100);
        assertTrue(editText.getCompoundDrawables()[2] != null);

        // An ACTION_UP at x = 100 lies outside the icon and must leave the text.
        editText.onTouchEvent(up(100));
        assertEquals("abc", editText.getText().toString());
        // x = 400 minus paddingRight minus 5 lands 5 px left of the padding edge, inside the
        // icon's bounds; with a 10 px padding that is x = 385, and the text must be cleared.
        editText.onTouchEvent(up(400 - editText.getPaddingRight() - 5));
        assertEquals("", editText.getText().toString());
    }

    /**
     * Down and event time are both "now"; y = 50 is mid-height of the 100 px field.
     */
    private static MotionEvent up(float x) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 50, 0);
    }

    @Test
    public void recyclerViewDividerDrawsALineUnderEachChild() {
        // Three rows of 50 px in a list laid out at 300 x 600 sit at tops 0, 50 and 100, so all
        // three are attached and each gets a divider.
        RecyclerView recyclerView = new RecyclerView(game);
        recyclerView.setLayoutManager(new LinearLayoutManager(game));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        game.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 600);
        RecyclerViewDivider divider = new RecyclerViewDivider();
        divider.setSize(4);
        final List<RectF> rects = new ArrayList<>();
        // The anonymous Canvas only records drawRect calls, so the assertions see exactly the
        // rectangles the divider asks to draw.
        divider.onDrawOver(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, android.graphics.Paint paint) {
                rects.add(new RectF(left, top, right, bottom));
            }
        }, recyclerView, new RecyclerView.State());
        assertEquals(3, rects.size());
        // One rect per child; the second child's bottom is 100, so with size 4 its line spans y
        // 100 to 104 across the full 300 px width.
        assertEquals(new RectF(0, 100, 300, 104), rects.get(1));
    }
}
