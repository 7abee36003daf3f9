/*
 * Draws a horizontal scroll indicator: a fixed 100 px rounded track centered in the view, with a
 * highlight bar of a different color drawn over it. Colors, and margins converted from dp, come
 * from the IndicatorView styleable. Callers move the bar with setHighlight, which stores the width
 * and offset and posts a message. A Handler tied to the constructing thread's looper then
 * invalidates, so onDraw repaints with the new values.
 */
package com.caldanor.nmg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.caldanor.core.util.DisplayUtils;
import com.caldanor.nmg.R;

public class ScrollIndicatorView extends View {
    private Paint paint;
    private int normalColor;
    private int selectedColor;
    private int marginStart = 0;
    private int marginEnd = 0;
    private int sliderStyle = 0;
    private float barWidth = 100;
    private float highlightWidth = 0;
    private float highlightOffset = 0;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        if (attrs != null) {
            // Attributes are read by their index in the styleable; a color that is missing stays
            // black, and margins are given in whole dp.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.IndicatorView);
            normalColor = array.getColor(1, Color.rgb(0, 0, 0));
            selectedColor = array.getColor(2, Color.rgb(0, 0, 0));
            marginStart = DisplayUtils.dpToPx(array.getInt(3, 0));
            marginEnd = DisplayUtils.dpToPx(array.getInt(4, 0));
            sliderStyle = array.getInt(0, 0);
            array.recycle();
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        normalColor = Color.rgb(0, 0, 0);
        selectedColor = Color.rgb(0, 0, 0);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The track and the bar are both 10 px tall, and the 10 px corner radius rounds their ends
        // fully.
        float normalSliderWidth = 10;
        paint.setColor(normalColor);
        // In a 300 × 40 view the track spans x 100 to 200 and y 15 to 25.
        RectF rectF = new RectF((width - barWidth) / 2, (height - normalSliderWidth) / 2, (width - barWidth) / 2 + barWidth, (height - normalSliderWidth) / 2 + normalSliderWidth);
        canvas.drawRoundRect(rectF, normalSliderWidth, normalSliderWidth, paint);

        paint.setColor(selectedColor);
        // The bar starts at the track's left edge plus highlightOffset: in that view
        // setHighlight(30, 20) covers x 120 to 150. Nothing clamps the bar to the track.
        rectF = new RectF((width - barWidth) / 2 + highlightOffset, (height - normalSliderWidth) / 2, (width - barWidth) / 2 + highlightOffset + highlightWidth, (height - normalSliderWidth) / 2 + normalSliderWidth);
        canvas.drawRoundRect(rectF, normalSliderWidth, normalSliderWidth, paint);
    }

    /**
     * Sets the highlight's width and its offset from the track's left edge, in px of the 100 px
     * track, and redraws; it may be called from any thread.
     */
    public void setHighlight(float width, float offset) {
        highlightWidth = width;
        highlightOffset = offset;
        // Sends message 18 instead of calling invalidate directly, so the redraw runs on the
        // handler's thread.
        refreshHandler.sendEmptyMessage(18);
    }

    /**
     * Created with no Looper argument, so the handler uses the looper of the thread that
     * constructs the view; messages other than 18 are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    };
}
