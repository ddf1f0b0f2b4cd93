/*
 * Keeps one scrolling text bar for the whole process and pins it to the top of an activity's
 * content frame, moving it when a different activity is attached. add builds the bar on first use,
 * or else only updates its text and tap target. attach(Activity) records the frame the bar lives
 * in, so a new bar appears only once a frame has been attached. remove detaches and drops the bar
 * on the main thread, so the next add builds a fresh one.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;

/**
 * A bar over the top of the activity that scrolls a push message; a tap opens its page in the
 * popup when the message allows it.
 */
public class MarqueeFrameView {
    private static final MarqueeFrameView INSTANCE = new MarqueeFrameView();
    private FrameLayout mContainer;
    private MarqueTextView marqueeTv;
    private String pageUrl;
    private boolean call;

    public static MarqueeFrameView get() {
        return INSTANCE;
    }

    /**
     * pageUrl and call go into fields rather than into the listener, so a tap always uses the
     * values from the most recent add.
     */
    public MarqueeFrameView add(Context context, String content, String pageUrl, String force, String roomId, String userId, String openId, String oppKey, String callRule, boolean call, String apiKey, String customerId) {
        this.pageUrl = pageUrl;
        this.call = call;
        if (marqueeTv == null) {
            marqueeTv = new MarqueTextView(context.getApplicationContext());
            marqueeTv.setSingleLine(true);
            marqueeTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 makes the scroll repeat without end.
            marqueeTv.setMarqueeRepeatLimit(-1);
            marqueeTv.setBackgroundColor(0xB3000000);
            marqueeTv.setTextColor(0xFFFFFFFF);
            marqueeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MarqueeFrameView.this.call && !TextUtils.isEmpty(MarqueeFrameView.this.pageUrl)) {
                        SdkCore.showPopup(AppUtils.getContext(), 0, 0, MarqueeFrameView.this.pageUrl, true);
                    }
                }
            });
            // Places the new bar in the last attached frame; while none has been attached
            // mContainer is null, and the bar stays off screen until attach(Activity) is called.
            attach(mContainer);
        }
        marqueeTv.setText(content);
        return this;
    }

    public MarqueeFrameView attach(Activity activity) {
        return attach(activity.findViewById(android.R.id.content));
    }

    /**
     * Records rootView even when nothing is added, so a later add can reuse it; returns early when
     * the bar already sits in this frame.
     */
    private MarqueeFrameView attach(FrameLayout rootView) {
        mContainer = rootView;
        if (marqueeTv == null || rootView == null || marqueeTv.getParent() == rootView) {
            return this;
        }
        // A view can have only one parent, so the bar is taken out of the previous frame before it
        // is added here.
        if (marqueeTv.getParent() != null) {
            ((ViewGroup) marqueeTv.getParent()).removeView(marqueeTv);
        }
        rootView.addView(marqueeTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    public MarqueeFrameView remove() {
        // Posted to the main looper because view changes must happen there, which lets remove be
        // called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (marqueeTv != null && marqueeTv.getParent() != null) {
                    ((ViewGroup) marqueeTv.getParent()).removeView(marqueeTv);
                }
                // Clearing the field makes the next add create, style and attach a new bar.
                marqueeTv = null;
            }
        });
        return this;
    }
}
