/*
 * Date helpers for age: whole years from a birth date, a date a given number of years back, and a
 * fixed-pattern timestamp string.
 */
package app.scale;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class DateUtils {

    /**
     * Year difference minus one while this year's birthday is still ahead, compared by month then
     * day of month in the default time zone.
     */
    public static int getAgeYears(Date birthDate) {
        Date now = new Date();
        int age = now.getYear() - birthDate.getYear();
        if (now.getMonth() < birthDate.getMonth() || now.getMonth() == birthDate.getMonth() && now.getDate() < birthDate.getDate()) {
            age--;
        }
        return age;
    }

    /**
     * Keeps the current month, day and time, moving only the year back.
     */
    public static Date dateYearsAgo(int ageYears) {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        calendar.set(Calendar.YEAR, y - ageYears);
        return calendar.getTime();
    }

    /**
     * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    @SuppressWarnings("SimpleDateFormat")
    public static String formatDateTime(Date date) { // yyyy-MM-dd HH:mm:ss
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

}
