/*
 * Formats the date a given number of days from today, either as text or as a weekday name.
 */
package com.caldanor.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 排班日期条使用的日期工具
 */
public class FrameUtil {

    /**
     * Ordered Sunday first, so that Calendar.DAY_OF_WEEK, which runs from SUNDAY = 1 to SATURDAY =
     * 7, minus one indexes the array directly.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 今天之后第 days 天的日期，格式 yyyy-MM-dd（0 为今天）
     */
    public static String getDateAfter(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, and a negative days value goes back in
        // time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 今天之后第 days 天是星期几，如 "周一"
     */
    public static String getWeekAfter(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
