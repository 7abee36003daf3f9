/*
 * Draws a vertical index of letters spread evenly over the view's height and reports which letter
 * a finger is over. dispatchTouchEvent maps the touch's y to a row and calls the listener when
 * that row changes on down or move; on up it clears the selection. onDraw tints the background
 * while pressed and draws each letter centred in its row. The letter array is static, so setB
 * changes it for every instance.
 */
package com.caldanor.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caldanor.core.util.DensityUtil;

public class LetterListView extends View {
    /**
     * The row count in both touch mapping and drawing follows this array's length.
     */
    public static String[] letters = {"A", "B","C",   "E",
            "H", "S", "T", "W", "X","Y","Z"};
    OnTouchingLetterChangedListener listener;
    /**
     * -1 means no row; the value only detects a change of row and is not used for drawing.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean pressed = false;

    private Context context;

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setB(String[] strings) {
        letters = strings;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Example: height 440 with 11 letters and y 95 gives 95 / 440 * 11 = 2.375, truncated to
        // 2, which is C; rows above or below the view fail the range checks below.
        final int selectedIndex = (int) (y / getHeight() * letters.length);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            // The index is stored only when a listener exists, so without one no row is tracked.
            if (oldSelectedIndex != selectedIndex && listener != null) {
                if (selectedIndex >= 0 && selectedIndex < letters.length) {
                    listener.onTouchingLetterChanged(letters[selectedIndex]);
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (oldSelectedIndex != selectedIndex && listener != null) {
                if (selectedIndex >= 0 && selectedIndex < letters.length) {
                    listener.onTouchingLetterChanged(letters[selectedIndex]);
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
            }
            break;

        // Clearing the selection on lift lets the next touch report the same letter again.
        case MotionEvent.ACTION_UP:
            pressed = false;
            this.selectedIndex = -1;
            invalidate();
            break;
        }
        // Always consumes the touch, so move and up events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        final int height = getHeight();
        final int width = getWidth();
        // Integer row height; 440 px with 11 letters gives 40 px rows, with baselines at 40, 80
        // and so on.
        final int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#666666"));
            paint.setTextSize(DensityUtil.dp2px(context, 12.0F));
            paint.setAntiAlias(true);
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, paint);
            // reset clears every setting, which is why colour, size and anti-aliasing are set
            // again for each letter.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

}
