package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.utils.CalendarUtils;

import java.util.Calendar;

/**
 * Takes the step, sleep and heart-rate data the band sends, stores it in UTESQLOperate and tells
 * the listeners. The band's frames are decoded into these records before they reach here
 * (onStepData, onSleepData, onRateData).
 */
public class DataProcessing {

    private static DataProcessing instance;

    private final UTESQLOperate sqlOperate;
    private StepChangeListener stepChangeListener;
    private SleepChangeListener sleepChangeListener;
    private RateChangeListener rateChangeListener;

    private DataProcessing(Context context) {
        sqlOperate = UTESQLOperate.getInstance(context);
    }

    /**
     * One per process, built with the application context.
     */
    public static synchronized DataProcessing getInstance(Context context) {
        if (instance == null) {
            instance = new DataProcessing(context.getApplicationContext());
        }
        return instance;
    }

    public void setOnStepChangeListener(StepChangeListener listener) {
        this.stepChangeListener = listener;
    }

    public void setOnSleepChangeListener(SleepChangeListener listener) {
        this.sleepChangeListener = listener;
    }

    public void setOnRateListener(RateChangeListener listener) {
        this.rateChangeListener = listener;
    }

    /**
     * One day of steps. live = true for today's running counter, false for a synced day.
     */
    public void onStepData(StepOneDayAllInfo info, boolean live) {
        if (info == null) {
            return;
        }
        // Live data stores only the totals; a synced day stores the whole record with the run and
        // walk split.
        if (live) {
            sqlOperate.saveRealTimeStep(info.getCalendar(), info.getStep(), info.getDistance(), info.getCalories());
        } else {
            sqlOperate.saveStepOneDay(info);
        }
        if (stepChangeListener != null) {
            stepChangeListener.onStepChange(info);
        }
    }

    /** One night of sleep, stored under the day it ended. */
    public void onSleepData(String calendar, SleepTimeInfo info) {
        if (info == null) {
            return;
        }
        // With no day given, the same day key as live rates is used.
        sqlOperate.saveSleepInfo(calendar != null ? calendar : CalendarUtils.getCalendar(0), info);
        if (sleepChangeListener != null) {
            sleepChangeListener.onSleepChange();
        }
    }

    /**
     * One heart rate. live = true for a measurement running now (stored at the current minute of
     * today), false for a synced record at the given day and minute.
     */
    public void onRateData(String calendar, int minute, int rate, boolean live) {
        // For live readings, the calendar and minute passed in are ignored; 08:30 becomes minute
        // 510.
        if (live) {
            Calendar now = Calendar.getInstance();
            calendar = CalendarUtils.getCalendar(0);
            minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        }
        sqlOperate.saveRate(calendar, minute, rate, live);
        if (rateChangeListener != null) {
            // The second argument is 1 for live and 0 for synced.
            rateChangeListener.onRateChange(rate, live ? 1 : 0);
        }
    }
}
