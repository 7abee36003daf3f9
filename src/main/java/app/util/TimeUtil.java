/*
 * Gives the current local offset from UTC in seconds, including daylight saving.
 */
package app.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {

    public static int getTimezoneOffsetSeconds() {
        Calendar c = Calendar.getInstance();
        TimeZone mTimeZone = TimeZone.getDefault();

        // Raw and DST offsets are in milliseconds, hence the division by 1000.
        return (mTimeZone.getRawOffset() + c.get(Calendar.DST_OFFSET)) / 1000;
    }
}
