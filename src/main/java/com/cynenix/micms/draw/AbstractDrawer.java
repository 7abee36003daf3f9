package com.cynenix.micms.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * Layout of the live wave on the surface: maps a sweep column and an amplitude to a point, and
 * draws labels, the calibration pulse and new wave segments.
 */
public abstract class AbstractDrawer {
    protected final Rect bounds;

    public AbstractDrawer(Rect bounds) {
        this.bounds = bounds;
    }

    // 扫描列x(从0开始)与基线偏移y(屏幕方向, 向下为正)对应的屏幕坐标
    public abstract Point pointAt(int x, float y);

    // 可绘制的列数
    public int getWidth() {
        return bounds.width();
    }

    // 导联数
    public abstract int getLeadCount();

    public void drawLabel(Canvas canvas, int color, String text, float density) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(12 * density);
        // The baseline sits 14 density units below the top, so 12-unit text stays inside bounds.
        canvas.drawText(text, bounds.left + 4 * density, bounds.top + 14 * density, paint);
    }

    /**
     * 1 mV calibration pulse in the left margin: gain small cells high, five small cells wide.
     */
    public void drawCalibration(Canvas canvas, int color, float pixelsPerSample, float gain) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        Point base = pointAt(0, 0);
        // gain small cells of pixelsPerSample each. For example, gain 10 at 4 px gives a pulse 40
        // px high and 20 px wide.
        float h = gain * pixelsPerSample;
        // upwards on screen
        float w = pixelsPerSample * 5;
        // The whole pulse lies left of bounds.left, in the margin.
        float x0 = bounds.left - w;
        // Baseline, rise at a quarter of the width, flat top for half the width, fall at three
        // quarters, then baseline again.
        float[] pts = {
                x0, base.y, x0 + w / 4, base.y,
                x0 + w / 4, base.y, x0 + w / 4, base.y - h,
                x0 + w / 4, base.y - h, x0 + w * 3 / 4, base.y - h,
                x0 + w * 3 / 4, base.y - h, x0 + w * 3 / 4, base.y,
                x0 + w * 3 / 4, base.y, x0 + w, base.y};
        canvas.drawLines(pts, paint);
    }

    /**
     * Draws one batch of segments: the columns they cover (plus a small gap ahead that erases the
     * previous sweep) are restored from the grid bitmap, then the lines are drawn.
     */
    public void drawLinesToSurface(int sampleOffset, float[] points, SurfaceHolder holder, Bitmap grid, Paint paint) {
        // Fewer than four floats is not even one segment.
        if (points == null || points.length < 4) {
            return;
        }
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        // Only even indices are x coordinates.
        for (int i = 0; i < points.length; i += 2) {
            minX = Math.min(minX, points[i]);
            maxX = Math.max(maxX, points[i]);
        }
        int gap = 10;
        // From one pixel left of the first column to gap pixels past the last, capped at the right
        // edge, over the full height. For example, x 100..120 gives 99..130.
        Rect dirty = new Rect((int) minX - 1, bounds.top, Math.min((int) maxX + gap, bounds.right), bounds.bottom);
        Canvas canvas = holder.lockCanvas(dirty);
        if (canvas == null) {
            return;
        }
        try {
            // Everything inside the locked rect must be repainted, so clear it, then copy the grid
            // over the same rect before the wave.
            canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(grid, dirty, dirty, null);
            canvas.drawLines(points, paint);
        } finally {
            // Unlocking in finally keeps the surface from staying locked if drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
