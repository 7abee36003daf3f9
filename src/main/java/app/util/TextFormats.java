/*
 * Shared formatters for dates, times and decimals, a check for strings made of digits, a dash and
 * digits, and conversion of second-based timestamps to text.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class TextFormats {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final DecimalFormat ONE_DECIMAL = new DecimalFormat("0.0");
    public static final DecimalFormat TWO_DECIMAL = new DecimalFormat("0.00");

    public static final DecimalFormat TWO_DIGIT = new DecimalFormat("00");

    /**
     * The whole string has to match: "60-100" passes, while "60-100bpm" and " 60-100" fail. Null
     * returns false.
     */
    public static boolean isRangeString(String heartrateRange) {
        if (heartrateRange == null) return false;
        return Pattern.compile("\\d+-\\d+").matcher(heartrateRange).matches();
    }

    public static String formatTime(int timestampSeconds) {
        // Multiplying by 1000L makes the product a long, so it cannot overflow int. The result is
        // formatted in the default time zone.
        return DATE_TIME_FORMAT.format(new Date(timestampSeconds * 1000L));
    }

}
