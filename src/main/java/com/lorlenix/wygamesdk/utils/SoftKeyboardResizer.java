/*
 * Shrinks an activity's content view to the window area the soft keyboard leaves visible.
 * assistActivity must follow setContentView so android.R.id.content has a child; a global layout
 * listener on that child compares visible frame height on each pass and, on change, rewrites the
 * child's height.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘自动适应
 */
public class SoftKeyboardResizer {
    private View childOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChild();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChild() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Keyboard counts as shown when over a quarter of the root is hidden: root 1920 px,
            // visible 1100 gives 820 > 480 and height 1100; visible 1800 gives 120 < 480 and
            // height 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = usableHeightSansKeyboard;
            }
            childOfContent.requestLayout();
            // Starts at 0, so the first layout pass always sets the height.
            usableHeightPrevious = usableHeightNow;
        }
    }

    public static void assistActivity (Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
