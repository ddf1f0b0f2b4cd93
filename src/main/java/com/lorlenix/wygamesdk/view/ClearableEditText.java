/*
 * An EditText that shows a clear icon at its right edge and empties the field when a touch ends
 * over that icon. init picks the icon once, from the right compound drawable given in XML or else
 * the wy_clear_input drawable, and sizes it to 15 dp square. A text watcher and a layout listener
 * then add or remove it through setClearIconVisible, and onTouchEvent clears the field only while
 * the icon is in place.
 */
package com.lorlenix.wygamesdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.lorlenix.wygamesdk.utils.AppUtils;

public class ClearableEditText extends EditText {

    private  Drawable mRightDrawable;
    private static final int RIGHT_DRAWABLE_SIZE = 15; // dp

    private  Context mContext;

    public ClearableEditText(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private int dip2px(float dip)
    {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, which
        // truncates to 41.
        return (int) (dip * scale + 0.5f);
    }

    private void init() {
        mRightDrawable = getCompoundDrawables()[2];
        if (mRightDrawable == null) {
            mRightDrawable = ContextCompat.getDrawable(mContext, AppUtils.getResId("wy_clear_input", "drawable"));
        }
        // Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws each drawable at the bounds it already has.
        mRightDrawable.setBounds(0, 0, dip2px(RIGHT_DRAWABLE_SIZE), dip2px(RIGHT_DRAWABLE_SIZE));

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows only while the field is focused and has text, so clearing the
                // field removes it.
                setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each layout pass shows the icon when the trimmed text is non-empty, even without
                // focus; this listener never hides it.
                if(!TextUtils.isEmpty(getText().toString().trim())) {
                    setClearIconVisible(true);
                }
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = visible ? mRightDrawable : null;
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable != null) {
                // The hit zone is an icon-wide strip just left of the right padding: with width
                // 300, padding 20 and an icon of 41 px, x must be strictly between 239 and 280.
                if (event.getX() > (getWidth() - getPaddingRight() - dip2px(RIGHT_DRAWABLE_SIZE))
                        && event.getX() < (getWidth() - getPaddingRight())) {
                    // Clearing fires afterTextChanged, which hides the icon; returning true keeps
                    // this release from reaching the normal EditText handling.
                    setText("");
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
