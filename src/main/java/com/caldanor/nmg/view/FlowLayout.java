/*
 * A ViewGroup that places children left to right and wraps to a new row when the next child plus
 * its margins would pass the right padding. onMeasure measures the children, then layoutChildren
 * computes each child's rectangle, stores it as the child's tag, and returns the content width and
 * height. onLayout only applies the stored rectangles, so a measure pass must come first. Children
 * need MarginLayoutParams, which the generate methods supply.
 */
package com.caldanor.nmg.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns a map holding allChildWidth and allChildHeight, both including padding.
     */
    private Map<String, Integer> layoutChildren(int parentWidth) {
        // Stays true until the first wrap; after that the reported width is the full parentWidth.
        boolean oneline = true;
        //标记需要换行
        // 为其赋初始值
        int allChildWidth = getPaddingLeft();
        // parentWidth already excludes the right padding, so a new row starts at the left padding.
        int allChildHeight = getPaddingTop();
        //当前行的高
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // 获取view的宽高
            int childMeasuredWidth = childView.getMeasuredWidth();
            int childMeasuredHeight = childView.getMeasuredHeight();

            // 考虑childView有没有使用margin
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            // Margins count toward the child's footprint both for the wrap test and for row
            // height.
            childMeasuredWidth += lp.leftMargin + lp.rightMargin;
            childMeasuredHeight += lp.topMargin + lp.bottomMargin;

            // 换行：如果已经超出总宽度
            if ((allChildWidth + childMeasuredWidth) > parentWidth) {
                // 为下一行换行做reset
                allChildWidth = getPaddingLeft();
                // Example with parentWidth 300 and no padding: children 120 wide fit twice, then
                // 240 + 120 > 300 wraps the third. A first child wider than parentWidth also takes
                // this branch, but lineHeight is still 0, so it stays on the first row.
                allChildHeight += lineHeight;
                // 一旦换行，烙印就取消
                oneline = false;
                lineHeight = childMeasuredHeight;
            }
            // 取当前行高度
            lineHeight = Math.max(lineHeight, childMeasuredHeight);

            allChildWidth += childMeasuredWidth;
            // 设置tag给其设置位置
            int left = allChildWidth - childMeasuredWidth + lp.leftMargin;
            int top = allChildHeight + lp.topMargin;
            int right = allChildWidth - lp.rightMargin;
            int bottom = allChildHeight + childMeasuredHeight - lp.bottomMargin;

            Rect tag = new Rect(left, top, right, bottom);
            // The child's tag is taken over for layout, so any other tag set on these children
            // would break onLayout.
            childView.setTag(tag);
        }
        Map<String, Integer> mapTag = new HashMap<>();
        if (oneline) {
            // 一行
            mapTag.put("allChildWidth", allChildWidth);
        } else {
            // 换行
            mapTag.put("allChildWidth", parentWidth);
        }
        // Height is top padding, plus finished rows, plus the last row's height, plus bottom
        // padding.
        mapTag.put("allChildHeight", allChildHeight + lineHeight + getPaddingBottom());

        return mapTag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rectangles are relative to this view, as child.layout expects, so l and t are not
        // needed. A child with no tag from measuring would throw here.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            Rect tag = (Rect) getChildAt(i).getTag();
            // 位置已在测量时设置到tag里
            childView.layout(tag.left, tag.top, tag.right, tag.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 1.先测量所有子view的大小
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 2.记录自己的宽高：按自己的layoutParams来
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int measureWidth = 0;
        int measureHeight = 0;

        // The right padding is removed before wrapping. With an UNSPECIFIED spec the size may be
        // 0, in which case every child after the first wraps onto its own row.
        Map<String, Integer> mapTag = layoutChildren(widthSize - getPaddingRight());
        // 计算自己的宽
        if (widthMode == MeasureSpec.EXACTLY) {
            measureWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Any width mode other than EXACTLY or AT_MOST leaves the width at 0.
            measureWidth = mapTag.get("allChildWidth");
        }
        // 计算自己的高
        if (heightMode == MeasureSpec.EXACTLY) {
            measureHeight = heightSize;
        } else {
            // AT_MOST and UNSPECIFIED heights both use the content height, which is not capped at
            // heightSize.
            measureHeight = mapTag.get("allChildHeight");
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 子view使用带margin的布局参数，测量时按MarginLayoutParams读取
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets margins declared in XML reach the children, so the MarginLayoutParams cast in
        // layoutChildren holds.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
