/*
 * Mutable holder for one synced series; setters store values unchecked, with nothing keeping min ≤
 * average ≤ max or matching the samples. Until set, numbers are 0 and records is null.
 */
package com.garmetor.wristband.model;

import java.util.List;

/**
 * A synced series (ECG/HRV) with its average, maximum and minimum.
 */
public class DailySummary {
    private long time;
    private int average;
    private int max;
    private int min;
    private List<SampleRecord> records;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public List<SampleRecord> getRecords() {
        return records;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getRecords.
     */
    public void setRecords(List<SampleRecord> records) {
        this.records = records;
    }
}
