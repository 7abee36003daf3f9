/*
 * Static accessors for the step state, one key per value in a private SharedPreferences file that
 * is read fresh on every call. Writes use apply, so they are written to disk asynchronously but
 * are visible at once to later reads in the same process.
 */
package cn.brisavan.stepcounter.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Today's step count, the day it belongs to and the steps counted before the sensor restarted,
 * kept in the shared preferences "step_counter".
 */
public class TimeUtil {

    private static final String PREFS = "step_counter";
    private static final String KEY_TODAY_STEP = "today_step";
    private static final String KEY_LAST_DATE = "last_date";
    private static final String KEY_SENSOR_OFFSET = "sensor_offset";
    private static final String KEY_STEPS_BEFORE_REBOOT = "steps_before_reboot";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stored as a long although StepCounter works in int; returns 0 when nothing is saved.
     */
    public static long getTodayStepCount(Context context) {
        return prefs(context).getLong(KEY_TODAY_STEP, 0);
    }

    public static void saveTodayStepCount(Context context, long stepCount) {
        prefs(context).edit().putLong(KEY_TODAY_STEP, stepCount).apply();
    }

    /**
     * The day ("yyyy-MM-dd") the saved count belongs to; today when none is saved.
     */
    public static String getLastDate(Context context) {
        // The default is computed on every call. With nothing saved, the caller therefore always
        // sees the current date and no day change.
        return prefs(context).getString(KEY_LAST_DATE, DateUtils.getCurrentDate());
    }

    public static void saveLastDate(Context context, String date) {
        prefs(context).edit().putString(KEY_LAST_DATE, date).apply();
    }

    /**
     * Value of the step counter sensor (steps since boot) at the start of the day, -1 if none.
     */
    public static float getSensorOffset(Context context) {
        // The -1 default matches the offset < 0 test in StepCounter that takes the next reading as
        // the offset.
        return prefs(context).getFloat(KEY_SENSOR_OFFSET, -1f);
    }

    public static void saveSensorOffset(Context context, float offset) {
        prefs(context).edit().putFloat(KEY_SENSOR_OFFSET, offset).apply();
    }

    /**
     * Today's steps counted before the step counter sensor last restarted from 0.
     */
    public static int getStepsBeforeReboot(Context context) {
        // Returns 0 when nothing is saved, so a fresh install starts with no carried steps.
        return prefs(context).getInt(KEY_STEPS_BEFORE_REBOOT, 0);
    }

    public static void saveStepsBeforeReboot(Context context, int steps) {
        prefs(context).edit().putInt(KEY_STEPS_BEFORE_REBOOT, steps).apply();
    }
}
