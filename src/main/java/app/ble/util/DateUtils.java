/*
 * Moves a "yyyy-MM-dd" date string back one day, but only when version is at least 1260.
 * Otherwise, or when parsing fails, the input string is returned unchanged.
 */
package app.ble.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String previousDay(String dateFormat, int version){
        if(version>=1260) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(dateFormat);
                Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(date);
                // Calendar carries into the month and year, so the first of a month becomes the
                // last day of the month before, and the first of January becomes the last of
                // December in the previous year.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                dateFormat = sdf.format(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateFormat;
    }
}
