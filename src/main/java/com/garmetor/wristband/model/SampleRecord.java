package com.garmetor.wristband.model;

/**
 * One value of a DailySummary, with its time in ms.
 */
public class SampleRecord {
    /**
     * Milliseconds, unlike HealthRecord and SleepTotalData, which use seconds.
     */
    private long time;
    private int value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
