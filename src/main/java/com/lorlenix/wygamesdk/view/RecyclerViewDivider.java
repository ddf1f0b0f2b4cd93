/*
 * Draws solid lines between RecyclerView items in one color and thickness. getItemOffsets reserves
 * size pixels after each item: along the bottom in VERTICAL mode, or along the right otherwise.
 * onDrawOver then paints a bar into that gap for every attached child. Color and size are set
 * after construction; size starts at 0, which reserves and draws nothing.
 */
package com.lorlenix.wygamesdk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * These values describe the list, not the line: VERTICAL draws horizontal bars below items,
     * and HORIZONTAL draws vertical bars to their right.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * 画分割线的画笔
     */
    private Paint paint;
    /**
     * 分割线的颜色
     */
    private int color;

    /**
     * 分割线的长度（方向为水平/竖直方向）
     */
    private int size;

    private int orientation;

    /**
     * 创建分割线，默认方向水平
     */
    public RecyclerViewDivider(){
        // Uses VERTICAL, which gives horizontal lines under each item.
        this(VERTICAL);
    }

    /**
     * 创建分割线
     * @param orientation 分割线方向
     */
    public RecyclerViewDivider(int orientation){
        this.orientation = orientation;
        paint = new Paint();
    }

    /**
     * 画水平分割线
     */
    protected void drawHorizontal(Canvas c , RecyclerView parent){
        // Bars span the parent's width inside its padding. Example: child bottom 100, bottomMargin
        // 4 and size 2 give a bar from y 104 to 106, exactly the gap that getItemOffsets reserves.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++){
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + size;
            c.drawRect(left , top , right , bottom , paint);
        }
    }

    /**
     * 画竖直分割线
     */
    protected void drawVertical(Canvas c , RecyclerView parent){
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++){
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + size;
            c.drawRect(left , top , right , bottom , paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than VERTICAL is handled as horizontal.
        if (orientation == VERTICAL){
            outRect.set(0, 0, 0, size);
        }else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing happens after the children, so each bar sits on top of them.
        super.onDrawOver(c, parent, state);
        if (orientation == VERTICAL){
            drawHorizontal(c, parent);
        }else {
            drawVertical(c, parent);
        }
    }

    /**
     * 设置分割线颜色
     */
    public void setColor(int color) {
        // Only the paint uses this color; until setColor is called, the paint keeps its default
        // color.
        this.color = color;
        paint.setColor(color);
    }

    /**
     * 设置分割线的长度
     */
    public void setSize(int size) {
        // Offsets are requested during layout, so a new size takes effect the next time the list
        // lays out.
        this.size = size;
    }


}
