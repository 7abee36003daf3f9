package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Description 波形绘制抽象类
 */
public abstract class WaveDrawer {
    protected float amplitudeScale = 0;// 电压幅度值与屏幕纵坐标比例,对应定标电压值的y坐标
    protected float timeScale = 0;		// 时间与屏幕横轴坐标比例，对应每个采样点间的x坐标
    protected Paint paint = null;
    protected float strokeWidth = 1.5f;
    protected Context context;
    protected WaveParams waveBody;
    protected int waveColor = 0;		//波形画笔颜色
    protected int gridColor = 0;		//方格画笔颜色
    protected int leadNameColor = 0;
    protected int smallGridColor = 0; 	// 细格子画笔颜色
    protected int backgroundColor = 0; // 背景颜色
    protected int labelColor = 0;		// 标注颜色
    protected int textColor = 0;		// 导联标识文字颜色
    /**
     * 构造函数 获取波形基本数据
     * @param body 波形信息实体
     */
    public WaveDrawer(Context context, WaveParams body){
        this.context = context;
        this.waveBody = body;
        init();
    }

    /**
     * 初始化画笔等
     */
    private void init(){
        // Scales are computed once from the body; call the update methods again after changing the
        // grid size or rate.
        updateTimeScale(waveBody.getUpScale());//采样点间隔比例
        updateAmplitudeScale(waveBody.getDownScale());//电压幅度值
        paint = new Paint();
    }

    /**
     * 更新幅度比例
     * @param scale 真实采集电压与屏幕可视电压的缩放比例
     */
    public void updateAmplitudeScale(float scale) {
        // Uses one fifth of the grid size as the small-cell size, times scale and the same
        // constant used by WaveSurfaceDrawer.
        amplitudeScale = (float) (scale * (waveBody.getGridSize() / 5.0f) * 2.656399965286255 / 1000);
    }

    /**
     * 更新时间比例
     * @param scale 横坐标缩放比例
     */
    public void updateTimeScale(float scale) {
        // Pixels per sample: scale small cells per second times small-cell pixels over the sample
        // rate; for example 25 with grid 40 at 128 Hz gives about 1.56.
        timeScale = scale * waveBody.getGridSize() / (waveBody.getSampleRate() * 5);
    }

    /**
     * 描绘标签，通道字符
     *
     * @param canvas
     * @param color
     */
    protected abstract void drawLabels(final Canvas canvas, int color);
    /**
     * 绘制网格
     * @param canvas 画布
     * @param color 网格线颜色
     */
    protected abstract void drawGrid(final Canvas canvas, int color);
    /**
     * 清除所有遗留波形数据，以背景颜色显示
     * @param canvas 画布
     * @param color 背景颜色
     */
    protected abstract void drawTrace(Canvas canvas, int color);
    /**
     * 绘制波形
     * @param canvas 画布
     * @param color 波形颜色
     * @param downScale 电压幅度定标值
     */
    public abstract void drawWave(Canvas canvas,int color,float downScale);
}
