package com.wellarix.ble;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of history records; also used in the export file names, so it has no blanks or
 * colons (e.g. "20240301083000").
 */
public class TimeFormatter {

    public static String format(long millis) {
        // A new SimpleDateFormat per call, since that class is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
    }
}
