/*
 * Parses local date-time text into epoch milliseconds, choosing the pattern from the text length.
 */
package com.caldanor.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期解析
 */
public class DateUtils {

    /**
     * 把 "yyyy-MM-dd HH:mm"（或带秒的 "yyyy-MM-dd HH:mm:ss"）解析为毫秒时间戳，解析失败返回 0
     */
    public static long parseToMillis(String dateTime) {
        if (dateTime == null) {
            return 0;
        }
        String text = dateTime.trim();
        // Text in the minute format is exactly 16 characters and text in the seconds format 19, so
        // anything longer than 16 after trimming is parsed with seconds.
        String pattern = text.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
        try {
            // SimpleDateFormat keeps mutable state, so a fresh one is built on each call; the
            // device's default time zone applies.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
