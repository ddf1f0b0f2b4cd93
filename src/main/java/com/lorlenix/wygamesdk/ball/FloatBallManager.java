/*
 * Owns a single FloatingMagnetView through a lazily created singleton and moves it between
 * activities' content frames. show builds the view on first use from SdkCore.currentActivity,
 * attaches it and makes it visible. destroy detaches the view and drops the reference, so the next
 * show builds a new one.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkCore;

/**
 * Keeps the one float ball and puts it on the current activity's content.
 */
public class FloatBallManager {
    private static FloatBallManager instance;
    private FloatingMagnetView magnetView;

    public static FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    public FloatBallManager show() {
        if (magnetView == null) {
            // The view keeps the context of the activity that was current at its first show; on
            // later activities attach only moves it.
            magnetView = new FloatingMagnetView(SdkCore.currentActivity);
        }
        attach(SdkCore.currentActivity);
        setVisible(true);
        return this;
    }

    /**
     * Moves the ball onto this activity's content, where it is not there yet.
     */
    public void attach(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Returns early when the ball was never built, when the activity has no content frame, or
        // when the ball is already in that frame, so repeated calls do not add it twice.
        if (magnetView == null || content == null || magnetView.getParent() == content) {
            return;
        }
        if (magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        content.addView(magnetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Showing the ball also brings back a centre that FloatingMagnetView.hideSidebar hid.
     */
    public void setVisible(boolean visible) {
        if (magnetView != null) {
            magnetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            FloatingMagnetView.showHiddenSidebar();
        }
    }

    public void showNotification(String title) {
        if (magnetView != null) {
            magnetView.showNotification(title);
        }
    }

    public void destroy() {
        if (magnetView != null && magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }
        magnetView = null;
    }
}
