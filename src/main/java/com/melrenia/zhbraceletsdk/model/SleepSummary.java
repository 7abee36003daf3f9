/*
 * Summarizes one sleep record: a date string, totals for overall, deep, light, awake and REM time,
 * a score, and the list of SleepData segments. The constructor sets each field through its setter.
 * Only the segment list can be read back, and getItems returns the stored list itself, so changes
 * made through it alter this summary.
 */
package com.melrenia.zhbraceletsdk.model;

import java.util.List;

public class SleepSummary {
    private String date;
    private int totalSleep;
    private int deepSleep;
    private int lightSleep;
    private int awakeTime;
    private int remTime;
    /**
     * Stored as given, so a null list passed to the constructor is what getItems returns.
     */
    private List<SleepData> items;
    private int score;

    public SleepSummary(String date, int totalSleep, int deepSleep, int lightSleep, int awakeTime, int remTime, List<SleepData> items, int score) {
        setDate(date);
        setTotalSleep(totalSleep);
        setDeepSleep(deepSleep);
        setLightSleep(lightSleep);
        setAwakeTime(awakeTime);
        setRemTime(remTime);
        setItems(items);
        setScore(score);
    }

    public List<SleepData> getItems() {
        return items;
    }

    public void setItems(List<SleepData> items) {
        this.items = items;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setTotalSleep(int totalSleep) {
        this.totalSleep = totalSleep;
    }

    public void setRemTime(int remTime) {
        this.remTime = remTime;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
