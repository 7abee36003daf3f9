package com.garmetor.wristband.model;

/**
 * Sleep of one night: deep and light sleep in minutes, the night given by its start (s since 1970).
 */
public class SleepTotalData {
    /**
     * Seconds since 1970; multiply by 1000L before making a Date.
     */
    private int startTime;
    private int deepSleep;
    private int lightSleep;

    /**
     * Immutable, since there are no setters.
     */
    public SleepTotalData(int startTime, int deepSleep, int lightSleep) {
        this.startTime = startTime;
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }
}
