/*
 * Widens the int to long and delegates to DateTimeUtils.formatDuration, so both give identical
 * text.
 */
package com.cynenix.micms.format;

public class TimeUtils2 {

    // seconds as "HH:mm:ss"
    public static String formatDuration(int seconds) {
        return DateTimeUtils.formatDuration(seconds);
    }
}
