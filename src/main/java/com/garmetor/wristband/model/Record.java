/*
 * Mutable alarm record whose date parts are set one by one and read back only as an epoch time
 * through getTimeInMillis, since the date fields have no getters.
 */
package com.garmetor.wristband.model;

import java.util.Calendar;

/**
 * One alarm record of the band: date and time, a value (the alarm's settings) and whether it is done.
 */
public class Record {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int value;
    private boolean finish;

    public void setYear(int year) {
        this.year = year;
    }

    /** 0-based, as in Calendar. */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public int getValue() {
        return value;
    }

    public boolean isFinish() {
        return finish;
    }

    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the millisecond field, which set() leaves alone; without it the
        // current time's milliseconds would leak into the result.
        calendar.clear();
        // Calendar is lenient by default, so out-of-range parts roll over: month 12 gives January
        // of the next year. The device's default time zone fixes the instant.
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
