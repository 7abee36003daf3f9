package com.alvalin.protocal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for values in protocol frames.
 */
public class FrameUtil {
    /**
     * Formats a device timestamp (seconds since 1970) as local date and time.
     */
    public static String formatTime(int seconds) {
        // A new format is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Widened to long before multiplying. In int, seconds * 1000 overflows beyond 2,147,483 s
        // (about 24.8 days).
        return format.format(new Date(seconds * 1000L));
    }
}
