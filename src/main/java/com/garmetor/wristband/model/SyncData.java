/*
 * Plain mutable holder of today's totals; each setter stores its value unchecked, and every field
 * stays 0 until set, so a real zero cannot be told apart from a value never filled in.
 */
package com.garmetor.wristband.model;

/**
 * Today's totals after a sync: steps, calories (kcal), distance (m), deep and light sleep (min).
 */
public class SyncData {
    private int step;
    private int calorie;
    /**
     * An int, so distance is kept in whole metres with no fraction.
     */
    private int distance;
    private int deepSleep;
    private int lightSleep;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }
}
