/*
 * Streams ECG samples onto a SurfaceView as a sweeping trace. setup derives pixel scales from the
 * surface size, speed and gain, and builds a LeadDrawer over the area right of a five-step margin.
 * It also renders a grid bitmap with dotted lines, a speed and gain label and a calibration mark.
 * drawSamples runs setup on first use (while holder is null) and paints that grid. It then turns
 * each batch into line segments chained from the last drawn point and hands them, with the grid
 * bitmap, to the renderer. sampleOffset wraps to the left edge once it passes the renderer's
 * width. clear reruns the first-use path at once, and redraw repaints only the grid.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.cynenix.micms.R;
import com.cynenix.micms.format.EcgDataUtils;
import com.cynenix.micms.format.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 心电波形绘制
 */
public class WaveSurfaceDrawer {
    /**
     * Samples that span the surface width; setup divides the width by it to get pixelsPerSample.
     */
    private int samplesPerScreen;

    private SurfaceView surfaceView;
    private Context context;
    private Point lastPoint;//最后一个绘制点的坐标
    private Bitmap gridBitmap;
    private AbstractDrawer renderer;
    private SurfaceHolder holder;
    /**
     * Current x column, in renderer coordinates, where the next sample is drawn.
     */
    private int sampleOffset = 0;
    private float pixelsPerSample = 4;
    private float stepSize = 1;
    private float amplitudeScale = 0.4f;

    private Paint wavePaint = null;
    private boolean gridDrawn = false;

    private int surfaceWidth;
    private int surfaceHeight;
    private int leftMargin = 0;
    private int visibleSamples = 1;
    private float speed = 25;//波形速度
    private float gain = 10;//增益

    private int gridColor;
    private int waveColor;
    private int leadNameColor;

    public WaveSurfaceDrawer(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.context = context;

        ScreenHelper settings = new ScreenHelper(context);
        this.samplesPerScreen = settings.getWidthDp(this.context);
        speed = 25;
        gain = 10;
        loadColors(context);
    }

    private Point computeStartPoint() {
        return renderer.pointAt(0, 0);
    }

    public Bitmap createGridBitmap() {
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        // 大格子宽（整数除法）
        float deltaY = width / (samplesPerScreen / 5);
        Bitmap gridBitmap;
        try {
            // On OutOfMemoryError the method returns null, and drawSamples then skips both
            // painting the grid and rendering lines.
            gridBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        Canvas canvas = new Canvas(gridBitmap);
        // 画笔
        Paint mPaint = new Paint();
        mPaint.setColor(gridColor);
        // 点的粗细
        mPaint.setStrokeWidth(1.2f);
        // 横向点线
        for (float j = 0; j <= height; j += deltaY) {
            // Dots placed every pixelsPerSample along rows spaced deltaY apart form dotted major
            // lines. The second loop does the same for columns.
            for (float i = pixelsPerSample; i <= width; i += pixelsPerSample) {
                canvas.drawPoint(i, j, mPaint);
            }
        }
        // 纵向点线
        for (float i = deltaY; i <= width; i += deltaY) {
            for (float j = pixelsPerSample; j <= height; j += pixelsPerSample) {
                canvas.drawPoint(i, j, mPaint);
            }
        }
        // 文字和标尺
        String topStr = context.getString(R.string.surface_view_speed) + (int) speed + context.getString(R.string.surface_view_speed_unit)
                + context.getString(R.string.surface_view_gain) + (int) gain + context.getString(R.string.surface_view_gain_unit);
        ScreenHelper settings = new ScreenHelper(context);
        float density = settings.getDensity();
        // Uses renderer, so this works only after setup has built a LeadDrawer, which setup does
        // before calling it.
        renderer.drawLabel(canvas, waveColor, topStr, density);
        // 标尺
        renderer.drawCalibration(canvas, waveColor, pixelsPerSample, gain);
        return gridBitmap;
    }

    /**
     * 渲染一批数据点
     *
     * @param samples
     */
    public synchronized void drawSamples(List<Short> samples) {
        System.gc();
        // A null holder marks first use or a clear. Parameters and the grid are rebuilt, and the
        // grid is painted once before any samples.
        if (holder == null) {
            setup();//参数设置
            resetPosition();//偏置初始化
            if (!gridDrawn) {
                gridDrawn = true;
                holder = surfaceView.getHolder();
                Canvas c = holder.lockCanvas();//锁定画布
                if (c != null) {
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除画布背景
                    if (gridBitmap != null) {
                        c.drawBitmap(gridBitmap, new Matrix(), null);
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
        int len = samples.size();
        int i = 0;
        int rem = 0;
        while (i < len) {
            // Scales the whole batch, and y[i] is then read with the running index i shared across
            // passes.
            short[] y = EcgDataUtils.scaleSamples(samples, 2.656399965286255);
            rem = len - i;
            int q = sampleOffset;
            float qPos = q;
            // Columns left before the right edge; a batch is cut at that many samples and the rest
            // goes on in the next pass, wrapping to x=0 past the edge.
            int remainingSpace = renderer.getWidth() - q + 1;
            // For example, a width of 1000 and sampleOffset 990 leave 11 columns, so a 50-sample
            // batch draws 11 samples now and 39 in later passes.
            if (rem >= remainingSpace) {
                rem = remainingSpace;
            }
            // Four floats per segment: x0, y0, x1, y1. Each point ends one segment and starts the
            // next. The first segment starts at lastPoint, so consecutive batches join up.
            float[] linesPoints = new float[4 * rem];
            linesPoints[0] = lastPoint.x;
            linesPoints[1] = lastPoint.y;
            int k = 1;
            int tempIndex = i;

            // q advances through the float qPos so that fractional steps add up. A step of 0.53
            // moves q by one column about every second sample. The loop stops at the right edge or
            // after rem samples.
            for (; q <= renderer.getWidth() && i < tempIndex + rem; qPos += stepSize, q = (int) qPos, i++) {
                Point point = renderer.pointAt(q, -y[i] * amplitudeScale);
                // At x = 0 the first segment starts at the new point's x instead of the previous
                // screen's end, so no line crosses the whole width; y keeps lastPoint's value.
                if (k == 1 && sampleOffset == 0) {
                    linesPoints[0] = point.x;
                    linesPoints[1] = linesPoints[1];
                    k = 0;
                }
                linesPoints[4 * (i - tempIndex) + 2] = point.x;
                linesPoints[4 * (i - tempIndex) + 3] = point.y;
                if (i < tempIndex + rem - 1) {
                    linesPoints[4 * (i - tempIndex) + 4] = point.x;
                    linesPoints[4 * (i - tempIndex) + 5] = point.y;
                }
            }
            if (sampleOffset > 0) {
                sampleOffset--;
            }
            if (gridBitmap != null) {
                // 防并发
                synchronized (gridBitmap) {
                    // isRecycled is checked because setup and redraw recycle the grid bitmap.
                    if (holder != null && !gridBitmap.isRecycled()) {
                        renderer.drawLinesToSurface(sampleOffset, linesPoints, holder, gridBitmap, wavePaint);
                    }
                }
            }
            // 满一屏波形重新回到0
            if (q > renderer.getWidth()) {
                q = 0;
            }
            sampleOffset = q;
            // This batch's last point becomes the start of the next batch's first segment.
            lastPoint.x = (int) linesPoints[4 * rem - 2];
            lastPoint.y = (int) linesPoints[4 * rem - 1];
        }
    }

    /**
     * 当设置改变时，重新设置param
     */
    public void setup() {
        surfaceHeight = surfaceView.getHeight();
        surfaceWidth = surfaceView.getWidth();
        // Division of width by samples; the result may be a fraction of a pixel.
        pixelsPerSample = (float) surfaceWidth / samplesPerScreen;
        // Pixels moved per sample at the given speed over 128 samples: with pixelsPerSample 2.7,
        // stepSize is 25 / 128 × 2.7 ≈ 0.53.
        stepSize = (speed / 128) * pixelsPerSample;
        // For example, gain 10 and 2.7 px give 10 × 2.7 × 2.6564 / 1000 ≈ 0.0717, the factor each
        // scaled sample's y is multiplied by.
        amplitudeScale = (float) ((gain * pixelsPerSample) * 2.656399965286255 / 1000);
        wavePaint = new Paint();
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(3);
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setStyle(Paint.Style.STROKE);
        // Five sample spacings, for example 2.7 × 5 = 13 pixels, are left outside the renderer's
        // rect at the left.
        leftMargin = (int) (pixelsPerSample * 5);//5个小格
        // 静态的整体边框
        Rect bRect = new Rect(leftMargin, 0, surfaceWidth, surfaceHeight);
        renderer = new LeadDrawer(bRect);
        visibleSamples = renderer.getLeadCount();
        // The start point can be computed only once renderer exists. The grid is rebuilt because
        // the surface size may have changed.
        lastPoint = computeStartPoint();
        recycleGridBitmap();
        gridBitmap = createGridBitmap();
        // Reset so that drawSamples, which calls setup, paints the new grid right afterwards.
        gridDrawn = false;
        sampleOffset = 0;
    }

    public synchronized void resetPosition() {
        lastPoint = computeStartPoint();
        // Puts the next sample just past the start point, relative to the margin: if pointAt(0, 0)
        // has x equal to leftMargin, sampleOffset becomes 1.
        sampleOffset = lastPoint.x + 1 - leftMargin;
    }

    public void clear() {
        holder = null;
        // An empty batch runs only the first-use branch, which rebuilds the sizes and repaints the
        // grid.
        drawSamples(new ArrayList<Short>());
    }

    public void redraw() {
        recycleGridBitmap();
        holder = surfaceView.getHolder();
        // lockCanvas can return null, for instance before the surface exists. holder is then reset
        // so that the next drawSamples reruns setup.
        Canvas c = holder != null ? holder.lockCanvas() : null;
        if (c != null) {
            if (gridBitmap == null) {
                gridBitmap = createGridBitmap();
            }
            c.drawBitmap(gridBitmap, new Matrix(), null);
            if (holder != null) {
                holder.unlockCanvasAndPost(c);
            }
        } else {
            holder = null;
        }
    }

    /**
     * Synchronized on the same object as drawSamples, so the bitmap is not recycled while a batch
     * is being drawn.
     */
    public synchronized void recycleGridBitmap() {
        if (gridBitmap != null && !gridBitmap.isRecycled()) {
            gridBitmap.recycle();
            gridBitmap = null;
        }
    }

    public void loadColors(Context context) {
        gridColor = ContextCompat.getColor(context, R.color.wave_biggrid);
        waveColor = ContextCompat.getColor(context, R.color.wave_color);
        leadNameColor = ContextCompat.getColor(context, R.color.wave_lead_name);
    }
}
