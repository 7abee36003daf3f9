package com.yc.pedometer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day keys of the SDK's records, in the form yyyyMMdd.
 */
public class CalendarUtils {

    /**
     * The key of the day that is dayOffset days from today (0 today, -1 yesterday).
     */
    public static String getCalendar(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_MONTH rolls over months and years: 1 March with -1 gives the last day of
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        // Locale.US keeps ASCII digits whatever the device language, so keys match as text.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }
}
