package com.wellarix.ble;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock and display format of the device time frames.
 */
public class TimeUtil {

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    // e.g. "2024-03-01 08:30:00"
    public static String formatTime(long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
