// Stand-in for the kelin Banner library (not served): view.BannerIndicator, the base of a page
// indicator that a BannerView keeps up to date (total page count, current page). Subclasses give the
// content size through getContentHeight() and getContentWidth() and draw in onDraw;
// hasGravity(gravity) tells whether the indicator's android:gravity has that horizontal or vertical part.
package com.kelin.banner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class BannerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mGravity = Gravity.CENTER;
    private int mTotalCount;
    private int mCurPosition;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
            mGravity = ta.getInt(0, Gravity.CENTER);
            ta.recycle();
        }
    }

    /** Height of the drawn content, without padding. */
    protected abstract int getContentHeight();

    /** Width of the drawn content, without padding. */
    protected abstract int getContentWidth();

    public Paint getPaint() {
        return mPaint;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getCurPosition() {
        return mCurPosition;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    protected boolean hasGravity(int gravity) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal != 0 && vertical == 0) {
            return (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == horizontal;
        }
        return (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == vertical;
    }

    /** Called by the BannerView when its pages or its current page change. */
    public void onPageChanged(int totalCount, int curPosition) {
        boolean resize = totalCount != mTotalCount;
        mTotalCount = totalCount;
        mCurPosition = curPosition;
        if (resize) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getContentWidth() + getPaddingLeft() + getPaddingRight();
        int height = getContentHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
