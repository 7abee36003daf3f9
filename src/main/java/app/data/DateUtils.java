/*
 * Static helpers that turn dates into and out of "yyyy-MM-dd" strings and check date-time strings
 * against fixed patterns. Offsets are counted from the device clock with Calendar, so month and
 * year boundaries roll over.
 */
package app.data;

import android.text.TextUtils;

import app.ble.model.data.TimeData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String getDayBeforeYesterday() {
        return getDateOffset(-2);
    }

    /**
     * Reads year, month and day from fixed positions 0–4, 5–7 and 8–10 of a "yyyy-MM-dd…" string.
     * Input shorter than 10 characters returns a TimeData with nothing set, and a part that does
     * not parse becomes 0 through parseIntSafe.
     */
    public static TimeData parseDateTime(String dateTime) {
        int year = 0;
        int month = 0;
        int day = 0;

        TimeData startTime = new TimeData();

        if (dateTime.length() >= 10) {
            year = parseIntSafe(dateTime.substring(0, 4));
            month = parseIntSafe(dateTime.substring(5, 7));
            day = parseIntSafe(dateTime.substring(8, 10));

            startTime.setYear(year);
            startTime.setMonth(month);
            startTime.setDay(day);
        }
        return startTime;
    }

    /**
     * Parses through Float and truncates, so "7.9" gives 7; empty, null or non-numeric text gives
     * 0.
     */
    public static int parseIntSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return (int) Float.valueOf(text).floatValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 加上一段时间
     */
    public static String addDays(String sourceDate, int day) {
        Date date = null;
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = fmt.parse(sourceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Negative day counts go backwards, and Calendar carries over, e.g. adding 1 to the last
        // day of a month gives the first of the next.
        c.add(Calendar.DAY_OF_MONTH, day);
        return fmt.format(c.getTime());
    }

    /**
     * 获得当前日期
     */
    public static String getToday() {
        return getDateOffset(0);
    }

    /**
     * 计算昨天日期
     */
    public static String getYesterday() {
        return getDateOffset(-1);
    }

    /**
     * 计算在当前日期offset上的日期
     *
     * @param offset -1 前一天 0今日
     * @return yyyy-MM-dd
     */
    public static String getDateOffset(int offset) {
        Date myDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(myDate);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        myDate = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return sdf.format(myDate);
    }

    /**
     * 校验day日期格式
     */
    public static boolean isValidDate(String day) {
        // Non-lenient parsing rejects impossible values such as month 13; the pattern expects a
        // dash between the date and the hour.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
        try {
            formatter.setLenient(false);
            formatter.parse(day);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isValidDateTime(String day) {
        // Same check, but with a space and with seconds between date and time.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            formatter.setLenient(false);
            formatter.parse(day);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
