/*
 * Draws one static single-lead strip: a text label, a grid with dots on small-cell corners and
 * lines on big cells, and the stored samples as one connected path. drawTrace passes the gain from
 * WaveParams to drawWave, and callers can also use drawWave directly with another gain. Every
 * method resets the shared paint before configuring it, so no setting leaks from one step into the
 * next.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Description 单导联心电波形绘制: grid of big cells (gridSize) with five small cells each, the wave of
 * waveBody.getData() from xOffset on, around yBaseline.
 */
public class EcgDrawer extends WaveDrawer {

    public EcgDrawer(Context context, WaveParams body) {
        super(context, body);
    }

    @Override
    protected void drawLabels(Canvas canvas, int color) {
        Rect r = waveBody.getBounds();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(textColor != 0 ? textColor : color);
        // The text size and baseline are both half a big cell, so the label sits inside the top
        // row of the grid.
        paint.setTextSize(waveBody.getGridSize() / 2);
        // With upScale 25 and downScale 10 the label reads "II  25mm/s  10mm/mV". The casts drop
        // fractions, so 12.5 prints as 12.
        canvas.drawText("II  " + (int) waveBody.getUpScale() + "mm/s  " + (int) waveBody.getDownScale() + "mm/mV",
                r.left + 4, r.top + waveBody.getGridSize() / 2, paint);
    }

    @Override
    protected void drawGrid(Canvas canvas, int color) {
        Rect r = waveBody.getBounds();
        float big = waveBody.getGridSize();
        // A zero or negative cell size would make the loops below never end, because x and y would
        // never pass the right or bottom edge.
        if (big <= 0) {
            return;
        }
        float small = big / 5;
        paint.reset();
        paint.setColor(smallGridColor != 0 ? smallGridColor : color);
        paint.setStrokeWidth(1);
        for (float x = r.left; x <= r.right; x += small) {
            for (float y = r.top; y <= r.bottom; y += small) {
                canvas.drawPoint(x, y, paint);
            }
        }
        // Big-cell lines are drawn after the dots, so they sit on top of them in the base color.
        paint.setColor(color);
        for (float x = r.left; x <= r.right; x += big) {
            canvas.drawLine(x, r.top, x, r.bottom, paint);
        }
        for (float y = r.top; y <= r.bottom; y += big) {
            canvas.drawLine(r.left, y, r.right, y, paint);
        }
    }

    @Override
    protected void drawTrace(Canvas canvas, int color) {
        drawWave(canvas, color, waveBody.getDownScale());
    }

    @Override
    public void drawWave(Canvas canvas, int color, float downScale) {
        short[] data = waveBody.getData();
        if (data == null || data.length == 0) {
            return;
        }
        // This runs before the loop, which then multiplies every sample by amplitudeScale.
        updateAmplitudeScale(downScale);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        float x = waveBody.getXOffset();
        int base = waveBody.getYBaseline();
        for (int i = 0; i < data.length; i++) {
            // Screen y grows downward, so positive samples rise above the baseline. For example,
            // sample 100 with amplitudeScale 0.5 and baseline 300 gives y = 250. Each following
            // sample moves right by timeScale from xOffset.
            float y = base - data[i] * amplitudeScale;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            x += timeScale;
        }
        canvas.drawPath(path, paint);
    }
}
