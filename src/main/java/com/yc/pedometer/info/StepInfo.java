/*
 * Immutable day total returned by UTESQLOperate.queryStepInfo. It is read from the synced
 * step_total row or, when there is none, from the live refresh_step row, and it carries no run or
 * walk split.
 */
package com.yc.pedometer.info;

/**
 * Steps of one day: date (yyyyMMdd), steps, distance in km and calories.
 */
public class StepInfo {
    private String date;
    private int step;
    /**
     * Float, as read back from the REAL distance column.
     */
    private float distance;
    private int calories;

    public StepInfo(String date, int step, float distance, int calories) {
        this.date = date;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
    }

    public String getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    @Override
    public String toString() {
        return "StepInfo{date=" + date + ", step=" + step + ", distance=" + distance + ", calories=" + calories + "}";
    }
}
