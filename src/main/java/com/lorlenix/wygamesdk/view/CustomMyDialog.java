/*
 * Builds a modal dialog from a layout resource with an optional title, an optional message and
 * one, two or three text buttons, where the integer show chooses the arrangement. Constructors
 * only store strings and listeners. onCreate, which Android runs when the dialog is first shown,
 * looks up the views by resource name, fills in the texts, and then hides views and attaches click
 * handlers for the chosen mode. A button whose listener is null just dismisses the dialog.
 * blockBackPress can be called before show so that the back key does nothing.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.AppUtils;

/**
 * 自定义弹框
 */
public class CustomMyDialog extends Dialog {

    /**
     * Mode with a single button; modes 2 and 3 appear only as bare literals in onCreate.
     */
    private static final int SHOW_ONE = 1;

    /**
     * Layout mode read by onCreate. 1 shows one button, 2 shows buttons one and two, and 3 shows
     * button one, the alternate second button and button three. Any other value keeps the layout's
     * own visibility and attaches no click handlers. It starts at 2, so the first two constructors
     * give a two-button dialog.
     */
    private int show = 2;

    private String title;
    private String content;
    private String buttonOne;
    private String buttonTwo;
    /**
     * Label for the alternate second button view, which only mode 3 shows; only the ten-argument
     * constructor fills it, by copying buttonTwo.
     */
    private String buttonTwoBack;
    private String buttonThree;
    private View.OnClickListener oneClickListener;
    private View.OnClickListener twoClickListener;
    private View.OnClickListener threeClickListener;

    /**
     * Two-button dialog where only the first button gets a listener, so the second button only
     * dismisses. It does the same as the next constructor, which takes its arguments in a
     * different order.
     */
    public CustomMyDialog(Context context, String title, String content, View.OnClickListener oneClickListener, String buttonOne, String buttonTwo) {
        super(context, AppUtils.getResId("my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.oneClickListener = oneClickListener;
    }

    public CustomMyDialog(Context context, String title, String content, String buttonOne, View.OnClickListener oneClickListener, String buttonTwo) {
        super(context, AppUtils.getResId("my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.oneClickListener = oneClickListener;
    }

    /**
     * One-button dialog: sets show to SHOW_ONE so onCreate hides every other button.
     */
    public CustomMyDialog(Context context, String title, String content, String buttonOne, View.OnClickListener oneClickListener) {
        super(context, AppUtils.getResId("my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.oneClickListener = oneClickListener;
        this.show = SHOW_ONE;
    }

    /**
     * Full form taking the mode and up to three listeners and labels. buttonTwo feeds both the
     * normal and the alternate second button, and the mode decides which of the two stays visible.
     */
    public CustomMyDialog(int show, Context context, String title, String content, View.OnClickListener oneClickListener, View.OnClickListener twoClickListener, View.OnClickListener threeClickListener, String buttonOne, String buttonTwo, String buttonThree) {
        super(context, AppUtils.getResId("my_dialog", "style"));
        this.title = title;
        this.content = content;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonTwoBack = buttonTwo;
        this.buttonThree = buttonThree;
        this.oneClickListener = oneClickListener;
        this.twoClickListener = twoClickListener;
        this.threeClickListener = threeClickListener;
        this.show = show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view is found by name through AppUtils.getResId, so the layout must define each id
        // below; a missing id gives a null view and a NullPointerException at its first use.
        setContentView(AppUtils.getResId("wy_fragment_my_dialog", "layout"));
        TextView titleTv = findViewById(AppUtils.getResId("wy_my_dialog_title_tv", "id"));
        TextView contentTv = findViewById(AppUtils.getResId("wy_my_dialog_content_tv", "id"));
        TextView button1Tv = findViewById(AppUtils.getResId("wy_my_dialog_button1_tx", "id"));
        TextView button2Tv = findViewById(AppUtils.getResId("wy_my_dialog_button2_tx", "id"));
        TextView button2BackTv = findViewById(AppUtils.getResId("wy_my_dialog_button2_back_tx", "id"));
        TextView button3Tv = findViewById(AppUtils.getResId("wy_my_dialog_button3_tx", "id"));
        View button1View = findViewById(AppUtils.getResId("wy_my_dialog_button1_view", "id"));
        View button2View = findViewById(AppUtils.getResId("wy_my_dialog_button2_view", "id"));
        View button3View = findViewById(AppUtils.getResId("wy_my_dialog_button3_view", "id"));
        // An empty or null title or message removes its view with GONE, so no blank space is left.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        // An empty label keeps the text already in the layout instead of clearing it.
        if (!TextUtils.isEmpty(buttonOne)) {
            button1Tv.setText(buttonOne);
        }
        if (!TextUtils.isEmpty(buttonTwo)) {
            button2Tv.setText(buttonTwo);
        }
        if (!TextUtils.isEmpty(buttonTwoBack)) {
            button2BackTv.setText(buttonTwoBack);
        }
        if (!TextUtils.isEmpty(buttonThree)) {
            button3Tv.setText(buttonThree);
        }
        // Each mode hides the views it does not use and attaches a null-checked listener. For
        // example, show = 3 with a null threeClickListener makes button three close the dialog.
        switch (show) {
            case SHOW_ONE:
                button1View.setVisibility(View.GONE);
                button2View.setVisibility(View.GONE);
                button3View.setVisibility(View.GONE);
                button2Tv.setVisibility(View.GONE);
                button2BackTv.setVisibility(View.GONE);
                button3Tv.setVisibility(View.GONE);
                button1Tv.setOnClickListener(oneClickListener != null ? oneClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomMyDialog.this.dismiss();
                    }
                });
                // In one-button mode the single button gets the square button drawable.
                button1Tv.setBackgroundResource(AppUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
            case 2:
                button2View.setVisibility(View.GONE);
                button3View.setVisibility(View.GONE);
                button2BackTv.setVisibility(View.GONE);
                button3Tv.setVisibility(View.GONE);
                button1Tv.setOnClickListener(oneClickListener != null ? oneClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomMyDialog.this.dismiss();
                    }
                });
                button2Tv.setOnClickListener(twoClickListener != null ? twoClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomMyDialog.this.dismiss();
                    }
                });
                button1Tv.setBackgroundResource(AppUtils.getResId("wy_shape_btn_square", "drawable"));
                button2Tv.setBackgroundResource(AppUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
            // Mode 3 hides button1View and the normal second button, so the second action is shown
            // through button2BackTv, whose clicks go to twoClickListener.
            case 3:
                button1View.setVisibility(View.GONE);
                button2Tv.setVisibility(View.GONE);
                button1Tv.setOnClickListener(oneClickListener != null ? oneClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomMyDialog.this.dismiss();
                    }
                });
                button2BackTv.setOnClickListener(twoClickListener != null ? twoClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomMyDialog.this.dismiss();
                    }
                });
                button3Tv.setOnClickListener(threeClickListener != null ? threeClickListener : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomMyDialog.this.dismiss();
                    }
                });
                button1Tv.setBackgroundResource(AppUtils.getResId("wy_shape_btn_square", "drawable"));
                button2BackTv.setBackgroundResource(AppUtils.getResId("wy_shape_btn_square", "drawable"));
                button3Tv.setBackgroundResource(AppUtils.getResId("wy_shape_btn_square", "drawable"));
                break;
            // Any other mode leaves the layout as inflated and sets no listeners, so tapping the
            // buttons does nothing.
            default:
                break;
        }
    }

    /**
     * 屏蔽返回键
     */
    public void blockBackPress() {
        // Replaces any key listener set earlier on this dialog.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed, because the dialog's own back
                // handling runs on key up. The press still returns false and passes on, and every
                // other key gets normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
