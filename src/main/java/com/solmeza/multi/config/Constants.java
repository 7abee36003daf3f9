package com.solmeza.multi.config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Default values of the device settings and the calendar helpers behind the month and week
 * reports of ProtocolUtils.
 */
public class Constants {

    /**
     * Not final, so the app can switch debug logging at run time.
     */
    public static boolean debugLogEnabled = false;

    /** Units.temp: 1 Celsius, 2 Fahrenheit. */
    public static final int TEMP_C = 1;
    public static final int TEMP_F = 2;

    /** DisplayMode.mode: 1 horizontal, 2 vertical. */
    public static final int HORIZONTAL_SCREEN_MODE = 1;
    public static final int VERTICAL_SCREEN_MODE = 2;

    /** HandParam.hand: 0 left, 1 right. */
    public static final int HAND_MODE_LEFT = 0;
    public static final int HAND_MODE_RIGHT = 1;

    /**
     * Number of days of a month; month is 1-based.
     */
    public static int getLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes every field taken from the current time, so only the year, month and day
        // set below decide the result.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are 0-based, hence month - 1; month 2 of a leap year gives 29.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * First day (00:00) of the month that is offset months away from the current one (0 = this
     * month, -1 = last month).
     */
    public static Calendar getMonth(int offset) {
        Calendar calendar = Calendar.getInstance();
        // The month is added before the day is set to 1. Adding one month to the 31st lands on the
        // last day of the shorter month, and setting day 1 then still gives the right month.
        calendar.add(Calendar.MONTH, offset);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        startOfDay(calendar);
        return calendar;
    }

    /**
     * First day (00:00) of the week that is offset weeks away from the current one; weeks start on
     * Monday.
     */
    public static Calendar getWeeks(int offset) {
        Calendar calendar = Calendar.getInstance();
        // The Monday start comes from diff below; adding WEEK_OF_YEAR moves the date by whole
        // weeks.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.add(Calendar.WEEK_OF_YEAR, offset);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Maps DAY_OF_WEEK, Sunday 1 to Saturday 7, to days since Monday: Monday 2 gives 0, Sunday
        // 1 gives 6, Saturday 7 gives 5.
        int diff = (dayOfWeek + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -diff);
        startOfDay(calendar);
        return calendar;
    }

    /**
     * The start day and the count days after it, in order (count + 1 dates).
     */
    public static List<Date> printDates(Calendar start, int count) {
        List<Date> dates = new ArrayList<>();
        // A clone, so the caller's start calendar is not moved by the loop.
        Calendar calendar = (Calendar) start.clone();
        // Inclusive bound: count 6 gives the 7 days of a week, and count getLastDay - 1 gives a
        // whole month.
        for (int i = 0; i <= count; i++) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Midnight in the calendar's own time zone.
     */
    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
