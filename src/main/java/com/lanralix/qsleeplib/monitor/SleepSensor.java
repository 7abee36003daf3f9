/*
 * Implements SleepDataCallback by turning each callback from SleepMonitor into a broadcast Intent
 * whose extras carry the values and, for most, a boolean _decide flag from SleepRangeChecks. start
 * builds a new SleepMonitor with this object as listener, starts it and broadcasts the start time;
 * stop forwards to that monitor, whose stop then calls the callbacks below. It also checks through
 * reflection whether the app may post notifications, and whether an accelerometer exists.
 */
package com.lanralix.qsleeplib.monitor;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lanralix.qsleeplib.SleepManager;
import com.lanralix.qsleeplib.callback.SleepDataCallback;
import com.lanralix.qsleeplib.sleeprule.SleepRangeChecks;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class SleepSensor implements SleepDataCallback {
    private Context context;
    private SleepMonitor monitor;

    public SleepSensor(Context context) {
        this.context = context;
    }

    /**
     * SleepMonitor.stop passes the deep-sleep amount and percentage here; _decide tests the
     * percentage with isBelow25.
     */
    @Override
    public void onSleepDataUpdate(int duration, int scale) {
        Intent intent = new Intent("com.lanralix.action.wakeDream");
        intent.putExtra("wakeDream", duration);
        intent.putExtra("wakeScale", scale);
        intent.putExtra("wakeDream_decide", SleepRangeChecks.isBelow25(scale));
        this.context.sendBroadcast(intent);
    }

    /**
     * Receives wakeCount, the number of times the monitor left its deep state.
     */
    @Override
    public void onAwake(int count) {
        Intent intent = new Intent("com.lanralix.action.bodyMovement");
        intent.putExtra("bodyMovement", count);
        intent.putExtra("bodyMovement_decide", SleepRangeChecks.isUnder10(count));
        this.context.sendBroadcast(intent);
    }

    @Override
    public void onSleepGrade(int grade) {
        Intent intent = new Intent("com.lanralix.action.sleepGrade");
        intent.putExtra("sleepGrade", grade);
        this.context.sendBroadcast(intent);
    }

    @Override
    public void complete() {
        Intent intent = new Intent("com.lanralix.action.complete");
        this.context.sendBroadcast(intent);
    }

    /**
     * Receives startSleep, the window count at the sixth deep window, or 0 if that never happened.
     */
    @Override
    public void onDeepSleepChanged(int duration) {
        Intent intent = new Intent("com.lanralix.action.startSleepDuration");
        intent.putExtra("startSleepDuration", duration);
        intent.putExtra("startSleepDuration_decide", SleepRangeChecks.isBetween600And1200(duration));
        this.context.sendBroadcast(intent);
    }

    /**
     * Receives the time and percentage assigned to neither deep nor light sleep.
     */
    @Override
    public void onSleepProgress(int duration, int scale) {
        Intent intent = new Intent("com.lanralix.action.lightSleep");
        intent.putExtra("lightSleep", duration);
        intent.putExtra("lightScale", scale);
        intent.putExtra("lightSleep_decide", SleepRangeChecks.isBetween40And50(scale));
        this.context.sendBroadcast(intent);
    }

    /**
     * Called by SleepMonitor.stop right after the duration, so the time sent is taken when
     * monitoring stops.
     */
    @Override
    public void onStart() {
        Intent intent = new Intent("com.lanralix.action.stopSleepTime");
        intent.putExtra("stopSleepTime", this.now());
        this.context.sendBroadcast(intent);
    }

    @Override
    public void onSleepDuration(int duration) {
        Intent intent = new Intent("com.lanralix.action.sleepDuration");
        intent.putExtra("sleepDuration", duration);
        // _decide compares the duration against the interval held by SleepManager.
        intent.putExtra("sleepDuration_decide", SleepRangeChecks.isDurationInRange(SleepManager.getInstance().getInterval(), duration));
        this.context.sendBroadcast(intent);
    }

    /**
     * Sent instead of all other results when the session was shorter than the SleepManager
     * timeout.
     */
    @Override
    public void onStop() {
        this.context.sendBroadcast(new Intent("com.lanralix.action.sleepTimeWarn"));
    }

    /**
     * Receives the light-sleep amount and percentage.
     */
    @Override
    public void onSleepStateChange(int duration, int scale) {
        Intent intent = new Intent("com.lanralix.action.deepSleep");
        intent.putExtra("deepSleep", duration);
        intent.putExtra("deepScale", scale);
        intent.putExtra("deepSleep_decide", SleepRangeChecks.isBetween24And30(scale));
        this.context.sendBroadcast(intent);
    }

    public long now() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    private final String opNoThrowName = "checkOpNoThrow";
    private final String postNotificationOp = "OP_POST_NOTIFICATION";

    /**
     * Reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow(op, uid, package) by
     * reflection; true only when it returns MODE_ALLOWED, and any of the caught reflection
     * failures leaves false.
     */
    @SuppressLint("NewApi")
    public boolean isNotificationAllowed() {
        boolean result = false;

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo mApplicationInfo = context.getApplicationInfo();
        String  pkg             = context.getApplicationContext().getPackageName();
        int     uid             = mApplicationInfo.uid;
        Class   appOpsClass     = null;
        try   {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(opNoThrowName, new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField(postNotificationOp);

            // The field is static, so the argument to get is ignored.
            int value = ((Integer)opPostNotificationValue.get(Integer.class)).intValue();
            result = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, new Object[] {value, uid, pkg}) ).intValue() == AppOpsManager.MODE_ALLOWED;
        } catch (ClassNotFoundException e)      { e.printStackTrace(); }
        catch (NoSuchMethodException e)         { e.printStackTrace(); }
        catch (NoSuchFieldException e)          { e.printStackTrace(); }
        catch (InvocationTargetException e)     { e.printStackTrace(); }
        catch (IllegalAccessException e)        { e.printStackTrace(); }
        return result;
    }

    public boolean isAvailable() {
        // SleepMonitor counts body movement from the accelerometer.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A null SensorManager or a missing default accelerometer both report unavailable.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public void start() {
        // Each start creates a fresh monitor; stop must come after start, since monitor is set
        // only here.
        this.monitor = new SleepMonitor(this.context, this);
        this.monitor.start();
        Intent intent = new Intent("com.lanralix.action.startSleepTime");
        intent.putExtra("startSleepTime", this.now());
        // 11 is Calendar.HOUR_OF_DAY, so the 0-23 starting hour is checked against the interval.
        intent.putExtra("startSleepTime_decide", SleepRangeChecks.isBedtimeInRange(SleepManager.getInstance().getInterval(), Calendar.getInstance().get(11)));
        this.context.sendBroadcast(intent);
    }

    public void stop() {
        this.monitor.stop();
    }

}
