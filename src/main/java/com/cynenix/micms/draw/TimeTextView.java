/*
 * Draws a one-line time caption: a start time at an x position the caller sets, and an end time
 * right-aligned at the screen's right edge. Both are formatted by DateTimeUtils.formatDuration
 * plus a tenths-of-a-second suffix. The width always equals the display width, and the height
 * comes from the text metrics unless the parent fixes it. Only the two-argument constructor reads
 * the display width; with the three-argument one, screenWidth and rightX stay 0. Callers set the
 * position and the times, then invalidate to redraw.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.cynenix.micms.R;
import com.cynenix.micms.format.DateTimeUtils;

import java.math.BigDecimal;

public class TimeTextView extends View{
    private Paint textPaint;
    private String text;//绘制的文字
    private int position;//开始时间文字的x坐标
    private float startTime;
    private float endTime;
    private int screenWidth;
    private int rightX;
    private int ascent;
    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width in pixels serves both as the measured width and as the right
        // edge for the end time.
        screenWidth = wm.getDefaultDisplay().getWidth();
        rightX = screenWidth;
        initPaint();
    }

    private void initPaint(){
        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.white));
        float scaleDensity=getResources().getDisplayMetrics().density;
        // 13 scaled by density, so roughly 13dp in pixels: a density of 2.0 gives 26 px.
        textPaint.setTextSize(13*scaleDensity);
    }

    private int measureHeight(int measureSpec) {
        int specModel=MeasureSpec.getMode(measureSpec);
        int specSize=MeasureSpec.getSize(measureSpec);
        // ascent is negative because it lies above the baseline, so -ascent + descent is the text
        // height. The value is kept for onDraw.
        ascent=(int)textPaint.ascent();
        if(specModel!=MeasureSpec.EXACTLY){
            int h=(int)((-ascent)+textPaint.descent())+getPaddingTop()
                    +getPaddingBottom()+5;
            // AT_MOST caps the text-based height at the parent's limit, and UNSPECIFIED takes it
            // as is. For example, ascent -24, descent 6, no padding and the extra 5 give 35.
            specSize=specModel==MeasureSpec.AT_MOST?Math.min(h,specSize):h;
        }
        return specSize;
    }
    private int measureWidth(int measureSpec) {
        // The spec is ignored, so the view is always as wide as the screen.
        return screenWidth;
    }

    public int getPosition() {
        return position;
    }

    public float getStartTime() {
        return startTime;
    }

    /**
     * 绘制开始和结束时间
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制初始时间
        text="";
        //取到一位小数
        Float value=new BigDecimal(startTime).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue();
        // For example, startTime 12.37 rounds to 12.4, sec is 12, and the remainder rounds to 0.4.
        // The text is then formatDuration(12) followed by "+0.4s".
        int sec=value.intValue();
        // Rounded a second time because the float subtraction leaves values like 0.39999962, which
        // would print with many digits.
        float ms=new BigDecimal(value-sec).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue();
        text=DateTimeUtils.formatDuration(sec)+"+"+String.valueOf(ms)+"s";
        // Baseline y is the top padding minus ascent plus half the room left over. With height 35,
        // ascent -24 and no padding this gives 24 + 5 = 29.
        canvas.drawText(text, position, getPaddingTop()-ascent+(getHeight()+ascent)/2, textPaint);
        //绘制结束时间
        value=new BigDecimal(endTime).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue();
        sec=value.intValue();
        ms=new BigDecimal(value-sec).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue();
        text=DateTimeUtils.formatDuration(sec)+"+"+String.valueOf(ms)+"s";
        float textWidth=textPaint.measureText(text);
        // Right-aligned, with a 5-pixel gap before rightX.
        canvas.drawText(text,rightX-textWidth-5,getPaddingTop()-ascent+(getHeight()+ascent)/2, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStartTimes(float startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

}
