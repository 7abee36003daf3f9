/*
 * Draws a window of ECG samples over a grid into two off-screen bitmaps, which onDraw then paints.
 * Setup order matters: setBgRect gives the area, init or reset builds WaveParams and the EcgDrawer
 * from it, and resetBitmaps allocates bitmaps sized to gridRect. drawStatic then paints the grid,
 * labels and wave into the grid bitmap, and setSamples copies the visible slice of samples into
 * WaveParams. setStartTime moves that slice and clearWave redraws the trace bitmap. When painted,
 * the trace bitmap is shifted vertically by drawOffset plus scrollPixels.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cynenix.micms.R;
import com.cynenix.micms.format.ScreenHelper;

/**
 * Description 心电波形视图
 */
public class EcgWaveView extends View {
    public int viewWidth;//控件视图宽度
    private WaveParams waveBody;
    private int sampleCount;//有效点数量,样本总数
    /**
     * Samples per second; it converts a start time in seconds into an array index.
     */
    private int samplingRate = 128;

    //每屏显示的数据点个数
    private int pointsPerScreen;
    private Rect bgRect;//背景layout边界
    private Rect gridRect;
    private ScreenHelper settings;
    //方格背景
    private Bitmap gridBitmap;
    private Matrix gridMatrix;
    private Canvas gridCanvas;

    private Bitmap waveBitmap;
    private Matrix waveMatrix;
    private Canvas waveCanvas;

    //视图开始点的x、y坐标值
    private Point startPoint;
    private float originX;
    private int originY;

    private float visibleSeconds = 20;  // 可视时间,默认20秒
    private float startTime = 0;//开始时间
    float[] zoomLevels = {5, 10, 20};
    private WaveDrawer waveDrawer = null;//波形绘制器
    /**
     * Static, so every instance shares the value most recently computed by any instance's
     * initDrawer.
     */
    private static float pixelsPerUnit;
    private float gain = 1f;
    private short[] samples = null;
    private int leftOffset,
            scrollPixels,//波形滚动位置
            drawOffset;//视图上下偏移

    public EcgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcgWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initColors() {
        waveDrawer.waveColor = getContext().getResources().getColor(R.color.wave_color);//波形
        waveDrawer.gridColor = getContext().getResources().getColor(R.color.wave_biggrid);//实线方格
        waveDrawer.leadNameColor = getContext().getResources().getColor(R.color.wave_lead_name);
        waveDrawer.smallGridColor = getContext().getResources().getColor(R.color.wave_biggrid);//虚线方格
        waveDrawer.backgroundColor = Color.BLACK;
        waveDrawer.textColor = Color.WHITE;
    }

    private void updatePointsPerScreen() {
        // The width left after the one-unit left margin, divided by pixels per sample. For
        // example, viewWidth 1000 over 20 seconds gives pixelsPerUnit 50, and a timeScale of 2.5
        // then gives (1000 - 50) / 2.5 = 380 points.
        pointsPerScreen = (int) ((viewWidth - pixelsPerUnit)/waveDrawer.timeScale);
    }

    private void initDrawer() {
        // One grid unit spans one second of the visible time: a width of 1000 over 20 seconds
        // gives 50 pixels.
        pixelsPerUnit = bgRect.width() / visibleSeconds;//20秒显示一屏
        waveBody.setGridSize(pixelsPerUnit);
        // The right edge is bgRect's width, not bgRect.right, so this rect equals bgRect only when
        // bgRect.left is 0.
        gridRect = new Rect(bgRect.left, bgRect.top, bgRect.width(), bgRect.bottom);
        waveBody.setBounds(gridRect);	//绘制显示区域,视图区域
        waveBody.setSampleRate(samplingRate);//采样率
        waveBody.setUpScale(25);
        waveBody.setDownScale(10);
        // The wave starts one grid unit in from the left and is centred vertically. Both origins
        // are also kept in fields.
        waveBody.setXOffset(originX = gridRect.left + pixelsPerUnit);
        waveBody.setYBaseline(originY = gridRect.top + gridRect.height() / 2);
        // Built only after WaveParams is complete, because WaveDrawer's constructor reads the grid
        // size, sample rate and scales from it at once.
        waveDrawer = new EcgDrawer(getContext(), waveBody);
        updatePointsPerScreen();
    }

    /**
     * 填充波的信息
     * @param body
     * @param startTime
     */
    private void fillWaveBody(WaveParams body, float startTime) {
        // Converts seconds to an index: a startTime of 2.5 at 128 Hz gives index 320.
        int startSampleIndex = (int) (startTime * samplingRate);//开始时间点，即数组索引
        if (startSampleIndex < 0) {
            startSampleIndex = 0;
        }
        if (pointsPerScreen > sampleCount) {//有效数据点数小于一屏的点数,当前屏点数重置为有效数据点数
            pointsPerScreen = sampleCount;
        }
        // For example, 1000 samples, 486 points per screen and start index 700 leave 300 points,
        // the tail of the data. These clamps overwrite pointsPerScreen itself, so it grows back
        // only when init runs updatePointsPerScreen again.
        if (pointsPerScreen + startSampleIndex > sampleCount) {//当前索引后的数据点数小于一屏的点数
            pointsPerScreen = sampleCount - startSampleIndex;//索引点更换成最后一屏的第一个索引
        }
        short[] wavePoints = new short[pointsPerScreen];
        // 取出从开始点起一屏的数据点
        int index = 0;
        for (int i = 0; i < pointsPerScreen; i++) {
            index = i + startSampleIndex;  // 数据点序号
            wavePoints[i] = samples[index];
        }
        // 填充数组到波形信息实体中
        body.setData(wavePoints);
    }

    public void resetBitmaps() {
        if (gridBitmap != null) {
            gridBitmap.recycle();
            gridBitmap = null;
        }
        if (waveBitmap != null) {
            waveBitmap.recycle();
            waveBitmap = null;
        }

        // ARGB_4444 takes two bytes per pixel. Both bitmaps use the grid area's size, so init must
        // have set gridRect before this runs.
        gridBitmap = Bitmap.createBitmap(gridRect.width(), gridRect.height(), Bitmap.Config.ARGB_4444);
        waveBitmap = Bitmap.createBitmap(gridRect.width(), gridRect.height(), Bitmap.Config.ARGB_4444);
        gridCanvas = new Canvas(gridBitmap);
        waveCanvas = new Canvas(waveBitmap);
    }

    public void drawStatic() {
        waveDrawer.drawGrid(gridCanvas, waveDrawer.gridColor);
        waveDrawer.drawLabels(gridCanvas, waveDrawer.gridColor);
        // 网格、标注、波形绘制到gridCanvas上
        waveDrawer.drawWave(gridCanvas, waveDrawer.waveColor, waveBody.getDownScale());
    }

    public void clearWave() {
        // Clearing to transparent lets the grid bitmap show through underneath in onDraw.
        waveBitmap.eraseColor(0);
        waveCanvas.drawColor(0);
        waveDrawer.drawTrace(waveCanvas, waveDrawer.waveColor);
    }
    /**
     * 初始化
     */
    public void init() {
        settings = new ScreenHelper(getContext());
        waveBody = new WaveParams();
        gridMatrix = new Matrix();
        waveMatrix = new Matrix();
        // viewWidth comes from bgRect, so setBgRect must be called before init.
        viewWidth = bgRect.width();
        initDrawer();
        initColors();
    }

    /**
     * 重置视图
     */
    public void reset() {
        // Restores the 20-second span before rebuilding the drawer and its parameters.
        visibleSeconds = 20;
        init();
    }

    /**
     * 设置数据信息，并根据开始时间填充波形实体信息
     *
     * @param data
     */
    public void setSamples(short[] data) {
        samples = data;
        // data must be non-null. Its length becomes sampleCount, which bounds every slice taken
        // later.
        sampleCount = data.length;
        waveBody.setSweepSpeed(sampleCount);//该views的有效点数
        fillWaveBody(waveBody, startTime);
    }

    public int getPointsOfEachScreen() {
        return pointsPerScreen;
    }

    public float getmStartTime() {
        return startTime;
    }

    public WaveParams getmWaveBody() {
        return waveBody;
    }

    public int getmWaveLen() {
        return sampleCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            if (gridBitmap != null) {    // 方格背景
                gridMatrix.reset();
                // The grid is drawn first, untranslated, and the trace bitmap goes on top of it.
                canvas.drawBitmap(gridBitmap, gridMatrix, waveDrawer.paint);
            }
            if (waveBitmap != null) {    // 波形
                waveMatrix.reset();
                waveMatrix.postTranslate(0, drawOffset + scrollPixels);
                canvas.drawBitmap(waveBitmap, waveMatrix, waveDrawer.paint);
            }
        }
    }
    public void setBgRect(Rect bgRect) {
        this.bgRect = bgRect;
    }

    public void setStartPoint(Point mStartPoint) {
        this.startPoint = mStartPoint;
    }
    public void setStartTime(float newTime) {
        // maxLen is the last index a full screen can start from. With 1000 samples and 486 points
        // it is 514, so a request for 5 s (index 640) is clamped to 514 / 128 ≈ 4.02 s.
        int maxLen = samples.length - pointsPerScreen;
        if (maxLen < 0) {
            // Data shorter than one screen always starts at time 0.
            newTime = leftOffset = 0;
        } else if (newTime * samplingRate > maxLen) {
            newTime = maxLen / (float) samplingRate;
            leftOffset = 0;
        }

        int halfHeight = waveBody.getBounds().height() / 2;	// 波形半高度
        // When the combined vertical shift exceeds half the wave height, the scroll part is
        // dropped so that the trace stays in view.
        if (Math.abs(scrollPixels + drawOffset) > halfHeight) {    // 校正
            scrollPixels  = 0;
        }

        // 重新定位
        startTime = newTime;
        // The slice is refilled and the trace bitmap cleared, but this method does not call
        // invalidate, so the caller must.
        fillWaveBody(waveBody, startTime);
        clearWave();
    }
}
