/*
 * Holds one HEALTH_GPS record as plain fields, each with a getter and setter, filled by
 * HealthGpsDao or built with the full constructor. The calendar parts and the separate date value
 * sit side by side, and nothing here keeps them consistent with each other.
 */
package com.solmeza.multi.nativedatabase;

/**
 * One GPS track of the watch: start time and the interval between its points (seconds).
 */
public class HealthGps {

    private long dId;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int data_interval;
    private long date;

    public HealthGps() {
    }

    /**
     * The parameter order matches the column order that HealthGpsDao.readEntity passes in. Because
     * most parameters are int, swapping two of them still compiles.
     */
    public HealthGps(long dId, int year, int month, int day, int hour, int minute, int second, int data_interval, long date) {
        this.dId = dId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.data_interval = data_interval;
        this.date = date;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getData_interval() {
        return data_interval;
    }

    public void setData_interval(int data_interval) {
        this.data_interval = data_interval;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Concatenates all nine fields, in declaration order, into one bracketed line.
        return "HealthGps [dId=" + dId + ", year=" + year + ", month=" + month + ", day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second + ", data_interval=" + data_interval + ", date=" + date + "]";
    }
}
