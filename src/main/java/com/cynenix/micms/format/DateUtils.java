/*
 * Formats a date as wall-clock text, creating a new SimpleDateFormat per call so that calls never
 * share a formatter, in the default time zone.
 */
package com.cynenix.micms.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // e.g. "2024-03-01 08:30:00"; "" for null
    public static String format2(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
