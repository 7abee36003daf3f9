/*
 * Mutable holder of one strip's layout and samples, with no validation or defaults: unset numbers
 * stay 0 and unset references stay null. EcgDrawer reads the bounds, grid size, scales, x offset,
 * baseline and data from it on each draw, so changes made between draws take effect on the next
 * one.
 */
package com.cynenix.micms.draw;

import android.graphics.Rect;

/**
 * Description 波形信息实体: drawing area, scales and the samples of one screen.
 */
public class WaveParams {
    private float gridSize;      // 大格宽度(px)
    private Rect bounds;         // 绘制区域
    private int sampleRate;      // 采样率
    private float upScale;       // 走纸速度 mm/s
    private float downScale;     // 增益 mm/mV
    private float xOffset;       // 波形起点x
    private int yBaseline;       // 基线y
    /**
     * setData stores the caller's array itself, not a copy, so later edits to that array appear in
     * the next draw.
     */
    private short[] data;        // 当前屏数据
    /**
     * Only the setter and getter touch this value; nothing else here reads it.
     */
    private int sweepSpeed;      // 有效点数

    public float getGridSize() {
        return gridSize;
    }

    public void setGridSize(float gridSize) {
        this.gridSize = gridSize;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public float getUpScale() {
        return upScale;
    }

    public void setUpScale(float upScale) {
        this.upScale = upScale;
    }

    public float getDownScale() {
        return downScale;
    }

    public void setDownScale(float downScale) {
        this.downScale = downScale;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public int getYBaseline() {
        return yBaseline;
    }

    public void setYBaseline(int yBaseline) {
        this.yBaseline = yBaseline;
    }

    public short[] getData() {
        return data;
    }

    public void setData(short[] data) {
        this.data = data;
    }

    public int getSweepSpeed() {
        return sweepSpeed;
    }

    public void setSweepSpeed(int sweepSpeed) {
        this.sweepSpeed = sweepSpeed;
    }
}
