/*
 * Inflates the float ball and turns touches into either a drag or a tap. A gesture becomes a drag
 * once its total movement passes the system touch slop; the ball follows the finger either way. On
 * release a drag snaps the ball to the left or right edge, and a tap hides the notice and opens
 * the sidebar. The static methods share the sidebarHidden flag with FloatBallManager.setVisible,
 * so a sidebar hidden here comes back when the ball is shown.
 */
package com.lorlenix.wygamesdk.ball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.AppUtils;

/**
 * The float ball: dragged, it snaps to the nearer side on release; tapped, it opens the personal
 * centre. Its statics hide, close and open that centre.
 */
public class FloatingMagnetView extends LinearLayout {
    /**
     * Static because the sidebar is a singleton; it is set by hideSidebar and cleared by
     * closeSidebar or showHiddenSidebar.
     */
    private static boolean sidebarHidden;
    private final TextView notificationTv;
    private float downX, downY, startX, startY;
    private boolean dragging;

    public FloatingMagnetView(Context context) {
        super(context);
        inflate(context, AppUtils.getResId("wy_float_ball", "layout"), this);
        notificationTv = findViewById(AppUtils.getResId("wy_float_ball_notice_tv", "id"));
        ImageView ballIv = findViewById(AppUtils.getResId("wy_float_ball_iv", "id"));
        ballIv.setImageResource(AppUtils.getResId("wy_float_ball", "drawable"));
    }

    /**
     * A mark and the title beside the ball, until the ball is tapped.
     */
    public void showNotification(String title) {
        notificationTv.setText("● " + title);
        notificationTv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the offsets correct while setX moves the view under
                // the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Uses the sum of the two distances against the slop: with a slop of 8 px, moves
                // of 5 and 4 px (9 in total) start a drag, and the flag then stays set for the
                // rest of the gesture.
                if (Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                setX(startX + dx);
                setY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    View parent = (View) getParent();
                    // Compares the ball's centre with the parent's centre: in a 1080 px parent, a
                    // 100 px ball at x 600 has its centre at 650, past 540, so it snaps to x 980.
                    boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                    setX(left ? 0 : parent.getWidth() - getWidth());
                } else {
                    notificationTv.setVisibility(View.GONE);
                    FloatBallSidebarFrameLayout.getInstance().showSidebar(SdkCore.currentActivity);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Hides the open centre without closing it; showing the ball again brings it back.
     */
    public static void hideSidebar() {
        FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.getInstance();
        if (sidebar.isAdded()) {
            sidebar.setSidebarVisible(false);
            sidebarHidden = true;
        }
    }

    /**
     * Closes the centre and shows the ball.
     */
    public static void closeSidebar() {
        FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.getInstance();
        if (sidebar.isAdded()) {
            sidebar.release();
        }
        sidebarHidden = false;
        SdkCore.showFloatBall();
    }

    /**
     * Opens the centre at the given page, or loads it where the centre is open.
     */
    public static void openSidebar(String url) {
        FloatBallSidebarFrameLayout.pendingUrl = url;
        FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.getInstance();
        if (sidebar.isAdded()) {
            sidebar.loadUrl();
        } else {
            sidebar.showSidebar(SdkCore.currentActivity);
        }
    }

    /**
     * Clears the flag even if the sidebar has since been removed, so a later show does not act on
     * an old hide.
     */
    static void showHiddenSidebar() {
        if (sidebarHidden) {
            sidebarHidden = false;
            FloatBallSidebarFrameLayout sidebar = FloatBallSidebarFrameLayout.getInstance();
            if (sidebar.isAdded()) {
                sidebar.setSidebarVisible(true);
            }
        }
    }
}
