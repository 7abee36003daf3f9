package com.solmeza.multi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the SDK. Months are 1-based everywhere here, like the device data.
 */
public class TimeUtils {

    private static final String DAY_FORMAT = "yyyyMMdd";

    /**
     * Local time in epoch milliseconds.
     */
    public static long dateToStamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the milliseconds and other fields so only the given ones count.
        calendar.clear();
        // Months are 1-based here and 0-based in Calendar, e.g. 3 (March) becomes 2. Out-of-range
        // values roll over, e.g. day 32 of January is 1 February.
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /** Start of the day (00:00:00.000) in epoch milliseconds. */
    public static long getDateToStampStart(int year, int month, int day) {
        return dateToStamp(year, month, day, 0, 0, 0);
    }

    /** End of the day (23:59:59.999) in epoch milliseconds. */
    public static long getDateToStampEnd(int year, int month, int day) {
        // Adds the last millisecond, e.g. 23:59:59 plus 999 ms is 23:59:59.999.
        return dateToStamp(year, month, day, 23, 59, 59) + 999;
    }

    /** The day as yyyyMMdd, e.g. "20240307", so it can be compared as a number. */
    public static String getCurTimeFormat(Date date) {
        // Locale.US keeps ASCII digits whatever the device locale.
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
    }

    public static String getCurTimeFormat(int year, int month, int day) {
        // Same layout as the Date overload, e.g. (2024, 3, 7) gives "20240307".
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }
}
