/*
 * Draws a divider drawable between RecyclerView items and reserves room for it, for either a
 * vertical or a horizontal list. The drawable comes from the theme's listDivider attribute, or
 * from a drawable resource when the three-argument constructor is used. getItemOffsets leaves a
 * gap after each item, and onDraw paints the drawable into that gap. It picks drawVertical or
 * drawHorizontal by the orientation stored through setOrientation.
 */
package com.cynenix.micms.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A one-entry attribute array, so the theme's divider is read back at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The drawable has already been taken out, so the styled array can be recycled here.
        a.recycle();
        // Any value other than the two LinearLayoutManager orientations makes the constructor
        // throw IllegalArgumentException.
        setOrientation(orientation);
    }

    public DividerItemDecoration(Context context, int orientation, int resId) {
        this(context, orientation);
        // The delegating constructor first loads the theme divider; this call then replaces it
        // with the given resource.
        divider = context.getDrawable(resId);
    }

    /**
     * 水平绘制
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Each divider spans the parent's height inside its top and bottom padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's right margin.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 垂直绘制
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Each divider spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView v = new RecyclerView(parent.getContext());
            // The divider sits just below the child's bottom margin. For example, a child bottom
            // of 200, a margin of 8 and an intrinsic height of 2 give bounds from 208 to 210.
            final int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 根据方向，设置条目的偏移
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The gap is added only below or to the right of each item, including the last one, and
        // matches the size that onDraw paints.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 设置分割线的方向
     */
    public void setOrientation(int orientation) {
        // Only LinearLayoutManager.HORIZONTAL or VERTICAL is accepted.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        } else {
            this.orientation = orientation;
        }
    }

}
