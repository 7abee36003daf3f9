/*
 * Plain holder of one track reply. The accessors only read or assign fields, and toString prints
 * the point list through the list's own toString.
 */
package com.solmeza.multi.jsonprotocol;

/**
 * A GPS track from the watch: start time (year as offset from 2000), point interval and the points as "longitude,latitude" texts.
 */
public class HealthGpsReply {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /**
     * Passed through as the watch sent it; no point times are computed from it here.
     */
    public int data_interval;
    public java.util.List<String> items;
    /**
     * Not derived from the time fields above. A caller fills it through setDate, and it stays 0
     * until then.
     */
    public long date;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getData_interval() {
        return data_interval;
    }

    public java.util.List<String> getItems() {
        return items;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "HealthGpsReply [year=" + year + ", month=" + month + ", day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second + ", data_interval=" + data_interval + ", items=" + items + ", date=" + date + "]";
    }
}
