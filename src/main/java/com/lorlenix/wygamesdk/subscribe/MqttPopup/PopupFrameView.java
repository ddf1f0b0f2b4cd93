/*
 * Keeps a single stack of web popups and places them in an activity's content view. add builds a
 * PopupFrameLy from the application context, puts it in the current container if one is set, and
 * pushes it onto popupFrameLyList, while frameLy tracks the top entry and popupCount tracks the
 * list size. attach chooses or changes the container, and remove, posted to the main thread, takes
 * the top popup off screen, destroys its WebView and makes the one below current.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkCore;

import java.util.ArrayList;
import java.util.List;

public class PopupFrameView {
    private FrameLayout mContainer;
    private PopupFrameLy frameLy;
    private int popupCount = 0;
    private List<PopupFrameLy> popupFrameLyList = new ArrayList<>();

    private PopupFrameView() {
    }

    private volatile static PopupFrameView mInstance;

    /**
     * Double-checked locking on the class with a volatile field, so threads share one instance
     * created on first use.
     */
    public static PopupFrameView get() {
        if (mInstance == null) {
            synchronized (PopupFrameView.class) {
                if (mInstance == null) {
                    mInstance = new PopupFrameView();
                }
            }
        }
        return mInstance;
    }

    private void addViewToWindow(PopupFrameLy view) {
        if (mContainer == null) {
            return;
        }
        mContainer.addView(view);
    }

    /**
     * The count and the list grow together under this lock; if no container has been attached yet,
     * the popup is pushed but not shown until attach adds it.
     */
    private void addPopup(Context context, int width, int height, String url, boolean shadeClose) {
        synchronized (this) {
            frameLy = new PopupFrameLy(context.getApplicationContext(), width, height, url, shadeClose);
            frameLy.setLayoutParams(getParams());
            frameLy.setBackgroundColor(Color.TRANSPARENT);
            addViewToWindow(frameLy);
            popupCount++;
            popupFrameLyList.add(frameLy);
        }
    }

    private FrameLayout.LayoutParams getParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public PopupFrameView add(Context context, int width, int height, String url, boolean shadeClose) {
        addPopup(context, width, height, url, shadeClose);
        return this;
    }

    public PopupFrameView attach(Activity activity) {
        attach(getActivityRoot(activity));
        return this;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With a null root or no popup, only the container is recorded. Otherwise the top popup is
     * moved: it is left alone if already in rootView, detached from the old container, then added
     * to the new root; only frameLy moves, not the popups below it.
     */
    public PopupFrameView attach(FrameLayout rootView) {
        if (rootView == null || frameLy == null) {
            mContainer = rootView;
            return this;
        }
        /**
         * 同一个activity
         */
        if (frameLy.getParent() == rootView) {
            return this;
        }
        if (mContainer != null) {
            /**
             * 但如果mContainer不为空，并且实体所依附的父View为mContainer，则将其从mContainer移除
             */
            if (frameLy.getParent() == mContainer) {
                mContainer.removeView(frameLy);
            }
        }
        mContainer = rootView;
        rootView.addView(frameLy);
        return this;
    }

    public PopupFrameView remove() {
        // Posting to the main looper keeps view removal on the UI thread whichever thread calls
        // remove.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (frameLy != null) {
                    if(popupFrameLyList.size() > 0) {
                        // The top entry is removed only when it is attached to a window and a
                        // container exists; otherwise the call does nothing. For example, with
                        // three popups one call removes index 2, leaves popupCount at 2 and makes
                        // index 1 current.
                        if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1))) {
                            if (mContainer != null) {
                                popupFrameLyList.get(popupCount - 1).onRemove();
                                popupFrameLyList.get(popupCount - 1).setVisibility(View.GONE);
                                mContainer.removeView(popupFrameLyList.get(popupCount - 1));
                                popupFrameLyList.remove(popupCount - 1);
                                popupCount--;
                                frameLy = popupCount > 0 ? popupFrameLyList.get(popupCount - 1) : null;
                            }
                        }
                    } else {
                        frameLy.onRemove();
                        mContainer.removeView(frameLy);
                        frameLy = null;
                        SdkCore.removePopup(true);
                    }
                }
            }
        });
        return this;
    }

    public PopupFrameView hide() {
        if (frameLy != null) {
            frameLy.setVisibility(View.GONE);
        }
        return this;
    }
}
