/*
 * Puts a text label at the top end of the current activity's content. Tapping it opens an alert
 * that shows GameConfig's environment, uid and role text as they are at the moment of the tap.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.AppUtils;

/**
 * The "test environment" tag on the current activity; a tap shows the environment, the uid and
 * the last role committed.
 */
public class TestEnvBallManager {
    private static TestEnvBallManager instance;
    private TextView tagView;

    public static TestEnvBallManager getInstance() {
        if (instance == null) {
            instance = new TestEnvBallManager();
        }
        return instance;
    }

    public TestEnvBallManager show() {
        // Removes any earlier label first, so calling show again, even on another activity, leaves
        // only one label.
        destroy();
        tagView = new TextView(SdkCore.currentActivity);
        tagView.setText(AppUtils.getString(AppUtils.getResId("wy_test_env", "string")));
        tagView.setBackgroundColor(0xCCD32F2F);
        tagView.setTextColor(0xFFFFFFFF);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses SdkCore.currentActivity at tap time, which need not be the
                // activity the label was added to.
                new AlertDialog.Builder(SdkCore.currentActivity)
                        .setTitle(AppUtils.getString(AppUtils.getResId("wy_test_env", "string")))
                        .setMessage("environment: " + GameConfig.environment + "\nuid: " + GameConfig.uid + "\nrole: " + GameConfig.roleInfoText)
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
        FrameLayout content = SdkCore.currentActivity.findViewById(android.R.id.content);
        content.addView(tagView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return this;
    }

    public void destroy() {
        if (tagView != null && tagView.getParent() != null) {
            ((ViewGroup) tagView.getParent()).removeView(tagView);
        }
        tagView = null;
    }
}
