/*
 * Formats a count of seconds as an hours:minutes:seconds duration, with negative input treated as
 * zero.
 */
package com.cynenix.micms.format;

import java.util.Locale;

public class DateTimeUtils {

    // seconds as "HH:mm:ss", e.g. 3725 -> "01:02:05"
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours do not wrap at 24, so 360000 seconds prints as "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
