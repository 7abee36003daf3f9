/*
 * Immutable record of one day of steps. DataProcessing.onStepData hands it to StepChangeListener,
 * and for a synced day UTESQLOperate.saveStepOneDay writes each field to its own step_total
 * column. The constructor checks nothing, so the run and walk parts need not add up to the day
 * totals.
 */
package com.yc.pedometer.info;

/**
 * Steps of one day with the split into running and walking: steps, distance (km), calories and
 * duration (minutes) of each.
 */
public class StepOneDayAllInfo {
    /**
     * Day key in yyyyMMdd form. It is the primary key of step_total, so a second record for the
     * same day replaces the first.
     */
    private String calendar;
    private int step;
    private float distance;
    private int calories;
    /**
     * These run and walk fields are 0 in rows that insertLastDayStepSQL or updateStepSQL copy from
     * the live counter, because refresh_step keeps only the day totals.
     */
    private int runSteps;
    private int runCalories;
    private float runDistance;
    private int runDurationTime;
    private int walkSteps;
    private int walkCalories;
    private float walkDistance;
    private int walkDurationTime;

    /**
     * For a live record, onStepData stores only calendar, step, distance and calories; the
     * remaining fields reach the listener only.
     */
    public StepOneDayAllInfo(String calendar, int step, float distance, int calories,
                             int runSteps, int runCalories, float runDistance, int runDurationTime,
                             int walkSteps, int walkCalories, float walkDistance, int walkDurationTime) {
        this.calendar = calendar;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
        this.runSteps = runSteps;
        this.runCalories = runCalories;
        this.runDistance = runDistance;
        this.runDurationTime = runDurationTime;
        this.walkSteps = walkSteps;
        this.walkCalories = walkCalories;
        this.walkDistance = walkDistance;
        this.walkDurationTime = walkDurationTime;
    }

    public String getCalendar() {
        return calendar;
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

    public int getRunSteps() {
        return runSteps;
    }

    public int getRunCalories() {
        return runCalories;
    }

    public float getRunDistance() {
        return runDistance;
    }

    public int getRunDurationTime() {
        return runDurationTime;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public int getWalkCalories() {
        return walkCalories;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public int getWalkDurationTime() {
        return walkDurationTime;
    }

    @Override
    public String toString() {
        return "StepOneDayAllInfo{calendar=" + calendar + ", step=" + step + ", distance=" + distance
                + ", calories=" + calories + ", runSteps=" + runSteps + ", walkSteps=" + walkSteps + "}";
    }
}
