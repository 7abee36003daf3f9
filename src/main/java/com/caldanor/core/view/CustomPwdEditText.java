/*
 * Extends the clear-button edit text with a show/hide password icon at the right edge and moves
 * the clear icon just to its left. initView reserves right-hand space for the extra icon and loads
 * both bitmaps. onDraw paints the icon that matches passwordVisible. onTouchEvent flips that flag
 * and swaps the transformation method when a tap ends over the icon.
 */
package com.caldanor.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.caldanor.core.R;

/**
 * Pwd EditText Widget
 */

public class CustomPwdEditText extends CustomClearEditText {
    private final int hideIconRes = R.drawable.hide_pwd_icon;
    private final int showIconRes = R.drawable.show_pwd_icon;

    private Bitmap hideIcon;
    private Bitmap showIcon;

    private int clearIconWidth;
    private int interval;
    private boolean passwordVisible = false;

    public CustomPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomPwdEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        setSingleLine();
        setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The toggle icon reuses the clear icon's size from the parent, and right space is
        // reserved for that width plus one interval.
        clearIconWidth = getmWidth_clear();
        interval = getInterval();
        reserveRightSpace(clearIconWidth+interval);

        hideIcon = loadBitmap(hideIconRes, context);
        showIcon = loadBitmap(showIconRes, context);
    }

    /*
     * 清除图标画在显示/隐藏密码图标的左侧，按 distanceToRight 计算缩放比例，以实现叉号的伸缩效果。
     */
    @Override
    protected void drawClearIcon(int distanceToRight, Canvas canvas)
    {
        // ratio shrinks from 1 to 0 as distanceToRight grows to the icon width plus interval; with
        // width 40, interval 10 and distance 25, ratio is 0.5.
        float ratio = 1 - (float) distanceToRight / (getmWidth_clear() + interval);
        float ratioGap = 1 - ratio; // 反比

        // The box spans width times ratio, inset by width times ratioGap / 2 on the right, so the
        // scaled icon stays centred on a fixed point left of the toggle icon and two intervals.
        int left = (int) (getWidth() + getScrollX() - interval - clearIconWidth - interval - getmWidth_clear()
                * (ratio + ratioGap / 2));

        int r = (int) (getWidth() + getScrollX() - interval - clearIconWidth - interval - getmWidth_clear()
                * ratioGap
                / 2);

        // Vertically centres the same scaled size.
        int top = (int) ((getHeight() - getmWidth_clear() * ratio) / 2);
        int bottom = (int) (top + getmWidth_clear() * ratio);
        Rect bounds = new Rect(left,
                top,
                r,
                bottom);

        canvas.drawBitmap(getmBitmap_clear(), null, bounds, null);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Adding getScrollX keeps the icon at the visible right edge when the text scrolls
        // horizontally.
        int right = getWidth() + getScrollX() - interval;
        int left = right - clearIconWidth;

        int top = (getHeight() - clearIconWidth) / 2;
        int bottom = top + clearIconWidth;

        Rect bounds = new Rect(left,
                top,
                right,
                bottom
                );

        if (passwordVisible) {
            canvas.drawBitmap(showIcon, null, bounds, null);
        } else {
            canvas.drawBitmap(hideIcon, null, bounds, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit test uses view-local x without scroll, which matches the icon's on-screen
            // span between width - iconWidth - interval and width - interval.
            if (getWidth() - clearIconWidth - interval < event.getX()
                    && event.getX() < getWidth() - interval) {
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }

        // The event still goes to the superclass, so its own touch handling runs too.
        return super.onTouchEvent(event);
    }

}
