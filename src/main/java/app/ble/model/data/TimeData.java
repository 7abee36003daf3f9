/*
 * Holds a calendar time as public year, month, day, hour, minute and second ints, with month
 * counted from 1, and formats it as zero-padded strings. The format methods build on each other:
 * formatDate uses formatMonthDay, and formatDateTime and formatDateMinute append formatTime or
 * formatHourMinute to it. The static helpers read the current year, hour and minute from a new
 * android.text.format.Time on each call.
 */
package app.ble.model.data;

import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;

public class TimeData {
   public int year;
   public int month;
   public int day;

   /*
   24小时时间
    */
    public int hour;
    public int minute;
    public int second;


    public static int getCurrentYear() {
        Time t = new Time();
        t.setToNow();
        return t.year;
    }

    public static int getCurrentHour() {
        Time t = new Time();
        t.setToNow();
        return t.hour;
    }

    public static int getCurrentMinute() {
        Time t = new Time();
        t.setToNow();
        return t.minute;
    }

    /**
     * Pads a one-character result with a single leading zero: 5 gives "05", 12 stays "12" and 123
     * stays "123". A negative one-digit value such as -5 already has two characters and is
     * returned as "-5".
     */
    public static String formatTwoBit(int v) {
        String s = "" + v;
        if (s.length() < 2) {
            s = "0" + s;
        }
        return s;
    }

    public TimeData() {
    }


    /**
     * With hour 9 and minute 5, this returns "09:05".
     */
    public String formatHourMinute() {
        return formatTwoBit(getHour()) + ":" + formatTwoBit(getMinute());
    }

    public String formatTime() {
        return formatTwoBit(getHour()) + ":" + formatTwoBit(getMinute()) + ":" + formatTwoBit(getSecond());
    }

    public String formatMonthDay() {
        return formatTwoBit(getMonth()) + "-" + formatTwoBit(getDay());
    }

    /**
     * 返回时间精确到分钟
     *
     * @return
     */
    public String formatDateMinute() {
        // Joins the date and the time with "-" rather than a space, giving year-MM-dd-HH:mm,
        // unlike formatDateTime.
        return formatDate() + "-" + formatHourMinute();
    }

    public String formatDateTime() {
        return formatDate() + " " + formatTime();
    }

    /**
     * A year of 0, as left by the no-argument and (hour, minute) constructors, is replaced with
     * the current year from Calendar at call time; the field itself is not changed. A month or day
     * of 0 prints as "00".
     */
    public String formatDate() {
        int yearTemp = getYear();
        if (yearTemp == 0) {
            Calendar calendar = Calendar.getInstance();
            yearTemp = calendar.get(Calendar.YEAR);
        }
        return yearTemp + "-" + formatMonthDay();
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

    public int getMonth() {
        return month;
    }

    public int getSecond() {
        return second;
    }

    public Date toDate() {
        // The deprecated Date constructor counts the year from 1900 and the month from 0, while
        // these fields hold the full year and a month from 1; seconds are dropped.
        return new Date(getYear() - 1900, getMonth() - 1, getDay(), getHour(), getMinute());
    }

    public int getYear() {
        return year;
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

    @Override
    public String toString() {
        return "TimeData [" + formatDateTime() + "]";
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Sets only hour and minute; year, month, day and second stay 0.
     */
    public TimeData(int hour, int minute) {
        super();
        this.hour = hour;
        this.minute = minute;
    }

    public TimeData(int month, int day, int hour, int minute) {
        // Takes the year from Calendar when the object is built, unlike formatDate, which
        // substitutes a year only while formatting.
        this(Calendar.getInstance().get(Calendar.YEAR), month, day, hour, minute);
    }


    /**
     * Leaves second at 0, so formatTime ends in ":00".
     */
    public TimeData(int year, int month, int day, int hour, int minute) {
        super();
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }


    public TimeData(int year, int month, int day, int hour, int minute, int second) {
        super();
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

}
