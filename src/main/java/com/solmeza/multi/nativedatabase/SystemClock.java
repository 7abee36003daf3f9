package com.solmeza.multi.nativedatabase;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Time sent to the watch with SET_CMD_TIME. week is 0 for Monday to 6 for Sunday.
 */
public class SystemClock {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int week;

    /**
     * The current time, in the phone's time zone when local is true, else in UTC.
     */
    public SystemClock getCurrentClock(boolean local) {
        Calendar calendar = local ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based; this field runs 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Adding 5 mod 7 maps Monday (2) to 0
        // and Sunday (1) to 6.
        week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return this;
    }
}
