/*
 * Holds the limit values for one threshold, identified by thresholdId, as a serializable bean with
 * getters and setters, plus a nested set of id constants. The setters store values as given, so
 * any ordering among the limits is left to callers.
 */
package com.cysavia.band.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization computes one from the class structure, and
 * most changes to its members make earlier serialized instances fail to deserialize.
 */
public class ThresholdBean implements Serializable
{
    private int thresholdId;
    private double lowLimt;// 下限
    private double highLimt;// 上限
    private double biggest;// ≥
    private double bigger;
    private double big;// ≥
    private double base;// ≥
    private double least;// ≤
    private double less;// ≤
    private double little;// ≤

    public double getBase()
    {
        return base;
    }

    public double getBig()
    {
        return big;
    }

    public double getBigger()
    {
        return bigger;
    }

    public double getBiggest()
    {
        return biggest;
    }

    public double getHighLimt()
    {
        return highLimt;
    }

    public double getLeast()
    {
        return least;
    }

    public double getLess()
    {
        return less;
    }

    public double getLittle()
    {
        return little;
    }

    public double getLowLimt()
    {
        return lowLimt;
    }

    /**
     * The setter accepts any int, and nothing in this class ties the value to the ThresholdID
     * constants.
     */
    public int getThresholdId()
    {
        return thresholdId;
    }

    public void setBase(double base)
    {
        this.base = base;
    }

    public void setBig(double big)
    {
        this.big = big;
    }

    public void setBigger(double bigger)
    {
        this.bigger = bigger;
    }

    public void setBiggest(double biggest)
    {
        this.biggest = biggest;
    }

    public void setHighLimt(double highLimt)
    {
        this.highLimt = highLimt;
    }

    public void setLeast(double least)
    {
        this.least = least;
    }

    public void setLess(double less)
    {
        this.less = less;
    }

    public void setLittle(double little)
    {
        this.little = little;
    }

    public void setLowLimt(double lowLimt)
    {
        this.lowLimt = lowLimt;
    }

    public void setThresholdId(int thresholdId)
    {
        this.thresholdId = thresholdId;
    }

    /**
     * Each id is a distinct power of two from 0x0001 to 0x0100, so several ids can be combined in
     * one int with bitwise OR and tested with AND. For example, heart rate 0x0002 OR SpO2 0x0004
     * gives 0x0006, and 0x0006 AND 0x0004 is non-zero. Fields declared in an interface are
     * implicitly public, static and final.
     */
    public static interface ThresholdID
    {
        // 手环腕温
        public static final int THRESHOLD_ID_WRIST_TEMP = 0x0001;
        // 手环心率
        public static final int THRESHOLD_ID_HEART_RATE = 0x0002;
        // 手环血氧
        public static final int THRESHOLD_ID_SPO2 = 0x0004;
        // 手环额头温度
        public static final int THRESHOLD_ID_FOREHEAD_TEMP = 0x0008;;
        // 手环体温
        public static final int THRESHOLD_ID_AXILLARY_TEMP = 0x0010;
        // 手环收缩压
        public static final int THRESHOLD_ID_SYSTOLIC_BP = 0x0020;
        // 手环舒张压
        public static final int THRESHOLD_ID_DIASTOLIC_BP = 0x0040;
        // 手环餐前血糖
        public static final int THRESHOLD_ID_BEFORE_MEAL_BS = 0x0080;
        // 手环餐后血糖
        public static final int THRESHOLD_ID_AFTER_MEAL_BS = 0x0100;
    }
}
