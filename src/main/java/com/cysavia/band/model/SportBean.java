/*
 * Holds step count, distance and calorie figures as a serializable bean with getters and setters
 * and no computation between them.
 */
package com.cysavia.band.model;

import java.io.Serializable;

public class SportBean implements Serializable
{
    private static final long serialVersionUID = 3949571924724836124L;
    /**
     * The explicit zero initializers match the Java defaults, and nothing here derives distance or
     * calorie from the step count, so each must be set on its own.
     */
    private int crtSteps = 0;// 当前今天的步数
    private int distance = 0;// 当前步数对应的距离
    private double calorie = 0.0;// 当前步数消耗的卡路里

    public double getCalorie()
    {
        return calorie;
    }

    public int getCrtSteps()
    {
        return crtSteps;
    }

    public int getDistance()
    {
        return distance;
    }

    public void setCalorie(double calorie)
    {
        this.calorie = calorie;
    }

    public void setCrtSteps(int crtSteps)
    {
        this.crtSteps = crtSteps;
    }

    public void setDistance(int distance)
    {
        this.distance = distance;
    }

}
