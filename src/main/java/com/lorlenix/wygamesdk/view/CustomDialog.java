/*
 * Builds and shows non-cancelable confirmation dialogs for the SDK's game screens. Each static
 * helper inflates the same layout and wraps it in a CustomDialog with the my_dialog style. It then
 * fills the title, content and button views, hands them to ViewUtils, wires the buttons and calls
 * show. The helpers differ in texts, in which views stay visible and in what confirm does: exit
 * the game, hide the floating ball, switch account, or exit using texts from the caller.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DensityUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class CustomDialog extends Dialog {
    /**
     * The style argument is the dialog theme; the window is centred by setting Gravity.CENTER on
     * its current attributes after the content view is set.
     */
    public CustomDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /*** 退出游戏弹窗 */
    public static void customDialogExitGameUtils(Activity activity) {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied; the dialog window sizes the content instead.
        View root = activity.getLayoutInflater().inflate(AppUtils.getResId("wy_fragment_ask_hide_ball", "layout"), null);
        final CustomDialog dialog = new CustomDialog(activity, 0, 0, root,
                AppUtils.getResId("my_dialog", "style"));
        // Non-cancelable, so neither the back key nor a tap outside closes it; only the buttons
        // dismiss it.
        dialog.setCancelable(false);

        // All four helpers look up these same ids in this one layout, so renaming an id or the
        // layout affects every dialog.
        RelativeLayout hideBallRl = root.findViewById(AppUtils.getResId("hide_float_ball_rl", "id"));
        TextView hideBallTitle = root.findViewById(AppUtils.getResId("hide_float_ball_title", "id"));
        TextView hideBallContent = root.findViewById(AppUtils.getResId("hide_float_ball_context", "id"));
        TextView hideBallCancel = root.findViewById(AppUtils.getResId("hide_float_ball_cancel", "id"));
        TextView hideBallConfirm = root.findViewById(AppUtils.getResId("hide_float_ball_confirm", "id"));

        hideBallTitle.setText(AppUtils.getString(AppUtils.getResId("wy_warm_prompt", "string")));
        hideBallContent.setText(AppUtils.getString(AppUtils.getResId("are_you_sure_quit_game", "string")));
        hideBallCancel.setText(AppUtils.getString(AppUtils.getResId("wy_game_cancel", "string")));
        hideBallConfirm.setText(AppUtils.getString(AppUtils.getResId("wy_game_confirm", "string")));

        // The container and both buttons go to ViewUtils only after their texts are set; the other
        // helpers repeat this order.
        ViewUtils.adjustLayout(hideBallRl);
        ViewUtils.adjustView(hideBallCancel);
        ViewUtils.adjustView(hideBallConfirm);

        hideBallCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        hideBallConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An event is recorded first, with an empty first argument and the current time in
                // milliseconds as a string.
                DensityUtils.recordEvent("", String.valueOf(System.currentTimeMillis()));
                dialog.dismiss();
                // Confirm goes further only if an exit listener is registered; otherwise it just
                // closes the dialog. The listener runs first, then the floating ball is destroyed
                // and the MQTT service disconnected, and killProcess comes last because nothing
                // after it would run.
                if (WyGame.sOnExitListener != null) {
                    WyGame.sOnExitListener.onExit();
                    SdkCore.destroyFloatBall();
                    WyMqttService.getInstance().disconnect();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        dialog.show();
    }

    /*** 隐藏球弹窗 */
    public static void customDialogHideFloatBallUtils(Activity activity) {
        View root = activity.getLayoutInflater().inflate(AppUtils.getResId("wy_fragment_ask_hide_ball", "layout"), null);
        final CustomDialog dialog = new CustomDialog(activity, 0, 0, root,
                AppUtils.getResId("my_dialog", "style"));
        dialog.setCancelable(false);

        RelativeLayout hideBallRl = root.findViewById(AppUtils.getResId("hide_float_ball_rl", "id"));
        TextView hideBallTitle = root.findViewById(AppUtils.getResId("hide_float_ball_title", "id"));
        TextView hideBallContent = root.findViewById(AppUtils.getResId("hide_float_ball_context", "id"));
        ImageView hideBallShakeIv = root.findViewById(AppUtils.getResId("hide_float_ball_shark_iv", "id"));
        TextView hideBallCancel = root.findViewById(AppUtils.getResId("hide_float_ball_cancel", "id"));
        View hideBallLine = root.findViewById(AppUtils.getResId("hide_float_ball_line", "id"));
        TextView hideBallConfirm = root.findViewById(AppUtils.getResId("hide_float_ball_confirm", "id"));

        hideBallTitle.setText(AppUtils.getString(AppUtils.getResId("wy_warm_prompt", "string")));
        hideBallContent.setText(AppUtils.getString(AppUtils.getResId("wy_shark_phone_show_float", "string")));
        // Hiding cancel and its divider and showing the shake image leaves confirm as the only
        // button.
        hideBallCancel.setVisibility(View.GONE);
        hideBallLine.setVisibility(View.GONE);
        hideBallShakeIv.setVisibility(View.VISIBLE);
        hideBallConfirm.setText(AppUtils.getString(AppUtils.getResId("wy_game_confirm", "string")));

        ViewUtils.adjustLayout(hideBallRl);
        ViewUtils.adjustView(hideBallCancel);
        ViewUtils.adjustView(hideBallConfirm);
        ViewUtils.adjustView(hideBallShakeIv);

        hideBallCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        hideBallConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm turns off InitActivity.enableLog and hides the floating ball before
                // closing the hosting activity.
                InitActivity.enableLog = false;
                SdkCore.hideFloatBall();
                // Dismissing before finish keeps the dialog from outliving the window of the
                // activity it was shown on.
                dialog.dismiss();
                activity.finish();
                // The transition is set right after finish so it applies to this activity's exit;
                // both animations are looked up as animator resources.
                activity.overridePendingTransition(AppUtils.getResId("wy_push_left_in", "animator"), AppUtils.getResId("wy_push_left_out", "animator"));
            }
        });
        dialog.show();
    }

    /**
     * Asks before switching account; only the title and content are set, so the buttons keep the
     * texts the layout itself holds.
     */
    public static void customDialogSwitchAccountUtils(Activity activity) {
        View root = activity.getLayoutInflater().inflate(AppUtils.getResId("wy_fragment_ask_hide_ball", "layout"), null);
        final CustomDialog dialog = new CustomDialog(activity, 0, 0, root,
                AppUtils.getResId("my_dialog", "style"));
        dialog.setCancelable(false);

        RelativeLayout hideBallRl = root.findViewById(AppUtils.getResId("hide_float_ball_rl", "id"));
        TextView hideBallTitle = root.findViewById(AppUtils.getResId("hide_float_ball_title", "id"));
        TextView hideBallContent = root.findViewById(AppUtils.getResId("hide_float_ball_context", "id"));
        TextView hideBallCancel = root.findViewById(AppUtils.getResId("hide_float_ball_cancel", "id"));
        TextView hideBallConfirm = root.findViewById(AppUtils.getResId("hide_float_ball_confirm", "id"));

        hideBallTitle.setText(AppUtils.getString(AppUtils.getResId("wy_is_switch_account", "string")));
        hideBallContent.setText(AppUtils.getString(AppUtils.getResId("wy_switch_account_hint", "string")));
        // The content is set to 13 sp, which scales with the user's font size setting.
        hideBallContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        ViewUtils.adjustLayout(hideBallRl);
        ViewUtils.adjustView(hideBallCancel);
        ViewUtils.adjustView(hideBallConfirm);

        hideBallCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        hideBallConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The sidebar is hidden and any logout listener is told first;
                // WyGame.switchAccount then runs whether or not a listener exists.
                FloatingMagnetView.hideSidebar();
                if (WyGame.sSwitchAccountListener != null) {
                    WyGame.sSwitchAccountListener.onLogout();
                }
                WyGame.switchAccount();
            }
        });

        dialog.show();
    }

    /*** 公共弹窗 */
    public static void customDialogUtils(Activity activity, String title, String content, String cancel, String confirm) {
        View root = activity.getLayoutInflater().inflate(AppUtils.getResId("wy_fragment_ask_hide_ball", "layout"), null);
        final CustomDialog dialog = new CustomDialog(activity, 0, 0, root,
                AppUtils.getResId("my_dialog", "style"));
        dialog.setCancelable(false);

        RelativeLayout hideBallRl = root.findViewById(AppUtils.getResId("hide_float_ball_rl", "id"));
        TextView hideBallTitle = root.findViewById(AppUtils.getResId("hide_float_ball_title", "id"));
        TextView hideBallContent = root.findViewById(AppUtils.getResId("hide_float_ball_context", "id"));
        TextView hideBallCancel = root.findViewById(AppUtils.getResId("hide_float_ball_cancel", "id"));
        TextView hideBallConfirm = root.findViewById(AppUtils.getResId("hide_float_ball_confirm", "id"));

        // Texts come straight from the caller; a null shows as empty, since TextView treats null
        // as an empty string.
        hideBallTitle.setText(title);
        hideBallContent.setText(content);
        hideBallCancel.setText(cancel);
        hideBallConfirm.setText(confirm);

        ViewUtils.adjustLayout(hideBallRl);
        ViewUtils.adjustView(hideBallCancel);
        ViewUtils.adjustView(hideBallConfirm);

        hideBallCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        hideBallConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same exit sequence as the exit-game dialog, except that no event is recorded and
                // the MQTT service is not disconnected.
                if (WyGame.sOnExitListener != null) {
                    WyGame.sOnExitListener.onExit();
                    SdkCore.destroyFloatBall();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        dialog.show();
    }


}
