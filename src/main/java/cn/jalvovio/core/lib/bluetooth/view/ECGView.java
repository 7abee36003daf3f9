/*
 * Draws one ECG strip: a fixed 276 by 401 pixel grid with a black trace over it. init derives the
 * size, the vertical baseline and the horizontal step per sample. The setters replace the samples,
 * the full-scale value and the sample count. onDraw paints the grid first and the trace second, so
 * the trace stays on top. onMeasure always reports the sizes from init, so the parent's
 * constraints never change the strip's size.
 */
package cn.jalvovio.core.lib.bluetooth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class ECGView extends SurfaceView {
    private final String backLineColor="#888888";
    private int height;
    private int width;
    private int grid_hori;// 横向网格数量
    /**
     * Pixels between consecutive samples, found as width divided by ecgDataSize; with the
     * defaults, 276/500 gives 0.552.
     */
    private float x_grid;// 横向一个网格的宽度
    private float gap_grid;// 格值间隔
    private int grid_ver;// 纵向网格数量
    private int xori;// 水平方向起点
    private float centerY;
    private int ecgDataMax=2;
    private float ecgDataSize=500;
    private List<Float> ecgData =new ArrayList<Float>();
    public ECGView(Context context) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        init();
    }

    public ECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.WHITE);
        init();
    }

    private void init() {
        xori = 0;
        gap_grid = 10;
        // The cast applies only to 1+gap_grid, so this is 11*5*5+1 = 276, and the extra pixel
        // keeps the vertical line at x 275 inside the view.
        width = (int) (1 + gap_grid) * 5 *5+ 1;  //横向宽度
        // 10*8*5+1 = 401, so the 41 horizontal lines at y 0 to 400 all fit.
        height = (int)gap_grid * 8 * 5 + 1;	//纵向高度，小格子的边长为10
        grid_hori = 41;  //横线数量
        grid_ver = 6; //竖向6格
        // Integer division of 401 gives 200, the y position where a zero sample is drawn.
        centerY =height/2;
        x_grid = width/ecgDataSize;// 横向一个网格的宽度

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DrawGrid(canvas);
        DrawECGWave(canvas);
    }
    /**
     * 绘制网格
     * @param canvas
     */
    private void DrawGrid(Canvas canvas) {
        for (int i = 0; i < grid_hori; i++) // 先画背景色水平线
        {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor(backLineColor));
            paint.setStrokeWidth(1);
            Path path = new Path();
            path.moveTo(xori, gap_grid * i);
            path.lineTo(width, gap_grid * i);
            // Every fifth line (y 0, 50, 100 and so on) stays solid. The others draw 1 pixel on
            // and gap_grid pixels off, which gives the lighter minor grid.
            if (i%5!=0){
                paint.setPathEffect(new DashPathEffect(new float[]{1,gap_grid},0));
            }
            canvas.drawPath(path, paint);
        }
        for (int j = 0; j < grid_ver ; j++){ // 在画背景色垂直线
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor(backLineColor));
            paint.setStrokeWidth(1);
            Path path = new Path();
            // Vertical lines sit at x = 55*j, that is 0, 55, 110, 165, 220 and 275, the last one
            // on the right edge of the width.
            path.moveTo((gap_grid*j) * 5+j*5, xori);
            path.lineTo( (gap_grid*j) * 5+j*5,height);
            canvas.drawPath(path, paint);
        }

    }
    //将数据值换算成视图上的高度
    private float ecgDataToViewData(float ecgData){
        // Scales so that ecgDataMax reaches centerY above the baseline: with max 2, a sample of 1
        // becomes 100 pixels and is drawn at y 100.
        return  (ecgData/ecgDataMax)*centerY ;//根据不同设备数据进行处理
    }
    //绘制心电波形
    private void DrawECGWave(Canvas canvas){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        Path path = new Path();
        // Each pair of neighbouring samples gets its own moveTo/lineTo segment. With fewer than
        // two samples the loop doesn't run and only the grid shows.
        for (int i = 0; i < (ecgData.size()-1); i++) {
            path.moveTo(i*x_grid, (centerY - ecgDataToViewData(ecgData.get(i))));
            path.lineTo( (i + 1)*x_grid, (centerY - ecgDataToViewData(ecgData.get(i+1))));
        }

        canvas.drawPath(path, paint);
    }

    /**
     * 设置x轴数据
     * @param ecgData
     */
    public void setData(List<Float> ecgData) {
        // The list is kept by reference, so later changes to it appear on the next redraw.
        this.ecgData=ecgData;
        invalidate();
    }
    /**
     * 设置y轴数据的最大值
     * @param ecgDataMax
     */
    public void setEcgDataMax(int ecgDataMax) {
        // There is no invalidate here, so the new scale shows only at the next redraw; ECGMainView
        // sets it before the view is added.
        this.ecgDataMax=ecgDataMax;
    }
    public void setEcgDataSize(float ecgDataSize) {
        this.ecgDataSize=ecgDataSize;
        // x_grid is recomputed because init derived it from the old size; for example, 276 samples
        // give a step of 1 pixel.
        x_grid = width/ecgDataSize;// 横向一个网格的宽度
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured, so the view is always exactly width by height.
        setMeasuredDimension(width,height); //必须要写
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }
}
