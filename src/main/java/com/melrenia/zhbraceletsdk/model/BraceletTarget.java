/*
 * Stores a time of day as hour and minute plus an integer interval; the constructor sets all three
 * through setters, and nothing checks their ranges.
 */
package com.melrenia.zhbraceletsdk.model;

public class BraceletTarget {
    private int hour;
    private int minute;
    private int interval;

    public BraceletTarget(int hour, int minute, int interval) {
        setHour(hour);
        setMinute(minute);
        setInterval(interval);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
