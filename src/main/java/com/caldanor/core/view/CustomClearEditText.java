/*
 * Draws a generated clear icon inside the text field's right padding and animates it in and out.
 * Text changes and focus changes both call updateClearIcon. That method compares the wanted
 * visibility with clearVisible and, when it changes, animates distanceToRight. onDraw turns that
 * distance into the icon's size and position. applyPadding keeps the text out of the icon's area.
 * Releasing a touch inside the icon's horizontal range empties the text, which then hides the icon
 * through the text watcher.
 */
package com.caldanor.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 带清除按钮的输入框：获得焦点且有内容时，右侧的清除图标以缩放动画出现，点击清除全部内容。
 * <p>
 * 子类可用 reserveRightSpace 在右侧再留出空间（如密码显示图标），并重写 drawClearIcon 改变清除图标的位置。
 */
public class CustomClearEditText extends AppCompatEditText {

    private static final int ANIMATION_DURATION = 200;

    private Bitmap mBitmap_clear;
    private int mWidth_clear;
    private int interval;
    private int basePaddingRight;
    private int extraRightSpace;

    /** 清除图标离最终位置的距离：0 为完全显示，mWidth_clear + interval 为完全隐藏 */
    private int distanceToRight;
    /**
     * The target visibility: it flips at once, while distanceToRight catches up over the
     * animation.
     */
    private boolean clearVisible = false;
    private ValueAnimator animator;

    public CustomClearEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * mWidth_clear and interval must be set first, because the bitmap, the hidden distance and the
     * padding are derived from them. basePaddingRight must be read before applyPadding overwrites
     * the right padding, or each later call would add the icon space again.
     */
    private void init(Context context) {
        mWidth_clear = dp(18);
        interval = dp(8);
        distanceToRight = mWidth_clear + interval;
        mBitmap_clear = createClearBitmap(mWidth_clear);
        basePaddingRight = getPaddingRight();
        applyPadding();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    /**
     * Truncates toward zero, so 18dp at a density of 2.75 gives 49 rather than 49.5.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 画一个灰色圆形上的白色叉号作为清除图标
     */
    private static Bitmap createClearBitmap(int size) {
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#C7C7CC"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size / 10f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The cross runs between 32% and 68% of the side, for example from 16 to 34 on a 50-pixel
        // icon.
        float a = size * 0.32f;
        float b = size * 0.68f;
        canvas.drawLine(a, a, b, b, paint);
        canvas.drawLine(b, a, a, b, paint);
        return bitmap;
    }

    /**
     * 把资源图片（位图或矢量图）转为位图
     */
    protected Bitmap loadBitmap(int resId, Context context) {
        // decodeResource yields null for resources it cannot decode as a bitmap, such as vector
        // drawables, which are then drawn onto a new bitmap below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return createClearBitmap(mWidth_clear);
        }
        // Drawables with no intrinsic size report a non-positive value, so the icon size is used
        // instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : mWidth_clear;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : mWidth_clear;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public int getmWidth_clear() {
        return mWidth_clear;
    }

    public int getInterval() {
        return interval;
    }

    public Bitmap getmBitmap_clear() {
        return mBitmap_clear;
    }

    /**
     * 在清除图标的右侧再留出 space 像素
     */
    protected void reserveRightSpace(int space) {
        // Replaces any earlier reserve rather than adding to it.
        extraRightSpace = space;
        applyPadding();
    }

    private void applyPadding() {
        // With no base padding and no reserve, an 18dp icon and an 8dp interval give a right
        // padding of 34dp.
        setPadding(getPaddingLeft(), getPaddingTop(),
                basePaddingRight + extraRightSpace + mWidth_clear + interval * 2, getPaddingBottom());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = isFocused() && getText() != null && getText().length() > 0;
        // Returning when visibility is unchanged keeps ordinary typing from restarting the
        // animation on every keystroke.
        if (show == clearVisible) {
            return;
        }
        clearVisible = show;
        // A cancelled animator leaves distanceToRight at its last value, and the new animator
        // starts from there, so a reversal mid-way continues smoothly.
        if (animator != null) {
            animator.cancel();
        }
        int hidden = mWidth_clear + interval;
        // The duration stays 200 ms even when starting part-way, so a reversal covers its shorter
        // distance more slowly.
        animator = ValueAnimator.ofInt(distanceToRight, show ? 0 : hidden);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> {
            distanceToRight = (int) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At the fully hidden distance nothing is drawn.
        if (distanceToRight < mWidth_clear + interval) {
            drawClearIcon(distanceToRight, canvas);
        }
    }

    /**
     * 在最右侧画清除图标，distanceToRight 越小图标越大（缩放动画）
     */
    protected void drawClearIcon(int distanceToRight, Canvas canvas) {
        // Example with an 18-pixel icon and an 8-pixel interval: a distance of 13 out of 26 gives
        // ratio 0.5. The icon then spans from 21.5 to 12.5 pixels left of the right edge and is 9
        // pixels tall and wide. Its centre stays 17 pixels from the edge while it scales.
        float ratio = 1 - (float) distanceToRight / (mWidth_clear + interval);
        float ratioGap = 1 - ratio;
        // getScrollX is added because the canvas follows the scrolled text; without it the icon
        // would slide away once long text scrolls.
        int left = (int) (getWidth() + getScrollX() - interval - mWidth_clear * (ratio + ratioGap / 2));
        int right = (int) (getWidth() + getScrollX() - interval - mWidth_clear * ratioGap / 2);
        int top = (int) ((getHeight() - mWidth_clear * ratio) / 2);
        int bottom = (int) (top + mWidth_clear * ratio);
        canvas.drawBitmap(mBitmap_clear, null, new Rect(left, top, right, bottom), null);
    }

    /**
     * 清除图标的横向范围（未滚动的视图坐标）
     */
    protected boolean isOnClearIcon(float x) {
        // Touch x is in unscrolled view coordinates, so no scroll offset applies. For a 300-pixel
        // view with no reserve, the range is 274 to 292, the same span as the fully shown icon.
        int right = getWidth() - interval - extraRightSpace;
        return x > right - mWidth_clear && x < right;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checks clearVisible rather than the animation, so a release on the icon counts even
        // while the icon is still growing.
        if (event.getAction() == MotionEvent.ACTION_UP && clearVisible && isOnClearIcon(event.getX())) {
            // The resulting text change reaches afterTextChanged, which hides the icon.
            setText("");
        }
        // The event still goes to the superclass, so focus and cursor handling work as usual.
        return super.onTouchEvent(event);
    }
}
