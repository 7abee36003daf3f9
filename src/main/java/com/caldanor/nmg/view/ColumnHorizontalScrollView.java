/*
 * A HorizontalScrollView that shows or hides left and right arrow ImageViews according to which
 * way it can still scroll. onScrollChanged first calls updateArrows, then repeats the decision
 * using the new scroll x, content width and inner view left, so its own checks set the final
 * visibility. Both methods return early while the activity is absent or finishing or the needed
 * views are absent. offset is the width threshold compared against.
 */
package com.caldanor.nmg.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View contentView, innerView;
    private ImageView leftArrow, rightArrow;
    private Activity activity;
    /**
     * Width in px compared with the content width; defaults to 0.
     */
    private int offset = 0;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateArrows() {
        // Nothing is done until an activity and content view are set; the arrows must be set too.
        if (activity == null || activity.isFinishing() || contentView == null) {
            return;
        }
        //宽度不超过偏移量时隐藏两侧箭头
        measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the view's wanted
        // width rather than the parent's limit.
        if (offset >= getMeasuredWidth()){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }

        //滚到最左侧
        if (getLeft() == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        }
        //滚到最右侧
        else if (getRight() == (getMeasuredWidth() - offset)) {
            // getLeft and getRight are this view's edges within its parent, not its scroll
            // position.
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        }
        //滚到中间
        else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onScrollChanged(final int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        updateArrows();

        // Unlike updateArrows, this requires all five fields to be set before touching the arrows.
        if (activity == null || activity.isFinishing() || contentView == null || leftArrow == null || rightArrow == null || innerView == null) {
            return;
        }
        //内容宽度不超过偏移量时隐藏两侧箭头
        if (contentView.getWidth() <= offset){
            // Content that fits within offset hides both arrows before the position checks below
            // run.
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }

        //滚到最左侧
        if (l == 0) {
            // l is the new horizontal scroll x; 0 means the content is at its left edge.
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        }
        //滚到最右侧
        else if (contentView.getWidth() - l + innerView.getLeft() == offset) {
            // The right end needs an exact match. For example, with content width 1000, inner left
            // 0 and offset 300, it holds only when l is 700.
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        }
        //滚到中间
        else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }
}
