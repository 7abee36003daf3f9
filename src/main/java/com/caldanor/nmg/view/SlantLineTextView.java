/*
 * Draws a line across the middle of a text view, over the text, with its color taken from a color
 * resource and a stroke width set in dp.
 */
package com.caldanor.nmg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.caldanor.core.util.DisplayUtils;
import com.caldanor.nmg.R;

public class SlantLineTextView extends AppCompatTextView {

    private Paint linePaint;
    private int lineColorRes = R.color.color_999999;
    private Context context;
    private int lineHeight = 1;

    public SlantLineTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(lineColorRes));
        // The 1 dp default becomes pixels here, once, at construction; setLineHeight converts its
        // own dp value again.
        lineHeight = DisplayUtils.dpToPx(lineHeight);
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Because of integer division the ends can differ by one pixel: height 21 gives y 10 on
        // the left and 11 on the right, and an even height gives a flat line.
        canvas.drawLine(0, getMeasuredHeight()/2, getMeasuredWidth(), getMeasuredHeight() - getMeasuredHeight()/2, linePaint);

    }

    public void setLineColor(int colorRes) {
        lineColorRes = colorRes;
        linePaint.setColor(getResources().getColor(lineColorRes));
        invalidate();
    }

    /**
     * Here the value is the stroke width of the middle line in dp; the text's line spacing is not
     * changed, because TextView's own setLineHeight is not called.
     */
    @Override
    public void setLineHeight(int dpHeight){
        lineHeight = DisplayUtils.dpToPx(dpHeight);
        linePaint.setStrokeWidth(lineHeight);
        invalidate();
    }
}
