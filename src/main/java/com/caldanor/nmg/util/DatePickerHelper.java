/*
 * Opens a date-only picker that runs from 1900-01-01 to today, starts on today, and passes the
 * chosen date to the callback as a yyyy-MM-dd string.
 */
package com.caldanor.nmg.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerHelper {

    public static void showDatePicker(Context context, final ValueCallback2<String> callback) {

        // Today's date in the same pattern serves as both the latest date allowed and the starting
        // selection.
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        CustomDatePicker customDatePicker = new CustomDatePicker(context, new CustomDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String dateString = sdf.format(calendar.getTime());
                callback.onResult(dateString);
            }
        }, "1900-01-01", now);

        // Wheels do not wrap around, and time columns are hidden.
        customDatePicker.setIsLoop(false);
        customDatePicker.showSpecificTime(false);
        customDatePicker.show(now);
    }
}
