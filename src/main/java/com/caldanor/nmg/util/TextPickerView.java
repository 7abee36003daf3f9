/*
 * Draws a list of strings as a vertical wheel that the user can drag. Dragging adds to offset, and
 * normalizeOffset turns each half item of offset into a step of selectedIndex. On release, settle
 * animates the rest of the offset back to zero and reports the item to the listener. onDraw places
 * up to seven rows around the center from selectedIndex and offset, shrinking and fading them with
 * distance. loop wraps indices at both ends.
 */
package com.caldanor.nmg.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮选择器：上下拖动切换选项，松手后对齐到最近的一项并回调 OnSelectListener。
 * 选中项居中、字号最大、颜色最深，离中心越远字越小越浅；可设置循环滚动与是否允许滚动。
 */
public class TextPickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text, int index);
    }

    /**
     * The view's height is split into this many rows, so itemHeight is one fifth of it.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int selectedIndex = 0;
    /** 拖动中相对选中项的偏移（像素，向下为正） */
    private float offset = 0;
    /**
     * The touch Y of the previous event, so each move adds only the change since then.
     */
    private float lastY;
    private boolean loop = true;
    private boolean canScroll = true;
    private OnSelectListener listener;
    /**
     * Kept so a new touch-down can cancel a snap that is still running.
     */
    private ValueAnimator animator;

    private float maxTextSize;
    private float minTextSize;
    private int selectedColor = Color.parseColor("#333333");
    private int normalColor = Color.parseColor("#AAAAAA");

    public TextPickerView(Context context) {
        this(context, null);
    }

    public TextPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // New data always restarts at the first item; callers set the selection afterwards.
        selectedIndex = 0;
        offset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        // Indices out of range, including -1 from setSelected(String) when the text is not found,
        // are ignored and the selection is left as it was.
        if (index >= 0 && index < data.size()) {
            selectedIndex = index;
            offset = 0;
            invalidate();
        }
    }

    public void setSelected(String text) {
        setSelected(data.indexOf(text));
    }

    public String getSelectedText() {
        return data.isEmpty() ? null : data.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private float itemHeight() {
        // Before layout, getHeight is 0, so the default measured height is used instead. That
        // gives rows of maxTextSize × 2.5 each.
        int h = getHeight() > 0 ? getHeight() : (int) (maxTextSize * 2.5f * VISIBLE_ITEMS);
        return h / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to five rows of 2.5 times the largest text size. For example, 18 sp at a
        // density of 2 gives 36 px text, 90 px rows and a 450 px wheel.
        int defaultHeight = (int) (maxTextSize * 2.5f * VISIBLE_ITEMS);
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // Draws three rows on each side of the center, one more than the five visible rows need,
        // so a row sliding in during a drag is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (loop) {
                // Wraps negative indices as well. For example, with 12 items an index of -2
                // becomes ((-2 % 12) + 12) % 12 = 10.
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Distance is 0 at the center and reaches 1 two and a half rows away. Size shrinks
            // from maxTextSize to minTextSize and alpha from 255 to 102 along it, and only rows
            // within half a row of the center (0.2 × 2.5) get selectedColor.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
            paint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * distance);
            paint.setColor(distance < 0.2f ? selectedColor : normalColor);
            paint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline by half of ascent plus descent so the text is vertically
            // centered on y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(data.get(index), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the gesture once the wheel has started
                // it.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                normalizeOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 偏移超过半个条目时切换选中项，使 offset 保持在 ±itemHeight/2 之内
     */
    private void normalizeOffset() {
        float itemHeight = itemHeight();
        // For example, with 100 px rows an offset of 130 moves the selection one item up and
        // leaves -30. Each step keeps the drawn rows where they were.
        while (offset > itemHeight / 2f) {
            // Without looping, the offset stops at half a row past the first or last item instead
            // of moving past it.
            if (!loop && selectedIndex == 0) {
                offset = Math.min(offset, itemHeight / 2f);
                break;
            }
            selectedIndex = loop ? (selectedIndex - 1 + data.size()) % data.size() : selectedIndex - 1;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f) {
            if (!loop && selectedIndex == data.size() - 1) {
                offset = Math.max(offset, -itemHeight / 2f);
                break;
            }
            selectedIndex = loop ? (selectedIndex + 1) % data.size() : selectedIndex + 1;
            offset += itemHeight;
        }
    }

    private void settle() {
        // Animates whatever offset remains, at most half a row, back to zero over 150 ms.
        animator = ValueAnimator.ofFloat(offset, 0f);
        animator.setDuration(150);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        // Cleared right away so a reading before the first animation frame already sees the
        // settled position. The update listener then drives the drawing.
        offset = 0;
        if (listener != null) {
            // Fires at release, before the animation ends, and also after a tap with no movement.
            listener.onSelect(data.get(selectedIndex), selectedIndex);
        }
    }
}
