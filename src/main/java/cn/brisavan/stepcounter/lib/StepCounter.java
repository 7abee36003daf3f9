/*
 * Turns the cumulative TYPE_STEP_COUNTER value into a per-day count that survives restarts of the
 * app and of the sensor. Every piece of state is persisted through TimeUtil after each change. The
 * constructor restores the saved day, count, offset and pre-restart steps. onSensorChanged and
 * getCurrentStep first start a new day if the date changed; the count is then stepsBeforeReboot
 * plus the sensor's rise since offset.
 */
package cn.brisavan.stepcounter.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Today's steps from the phone's step counter sensor (TYPE_STEP_COUNTER counts steps since
 * boot): the sensor value at the first reading of a day is kept as offset, today's steps are the
 * difference. A smaller value than the offset means the phone was restarted; the steps counted
 * before are kept.
 */
public class StepCounter implements SensorEventListener {

    private final Context context;
    private final StepListener listener;
    private final boolean separate;
    private final boolean boot;
    private int currentStep;
    /**
     * A negative value means there is no reading yet, so the next sensor event becomes the offset.
     */
    private float offset;
    /**
     * Today's steps already counted when offset was last reset; the new rise is added to them.
     */
    private int stepsBeforeReboot;
    private String today;

    /**
     * @param separate whether the count was started separately from the step service
     * @param boot     whether it was started at boot (the sensor restarted from 0)
     */
    public StepCounter(Context context, StepListener listener, boolean separate, boolean boot) {
        this.context = context;
        this.listener = listener;
        this.separate = separate;
        this.boot = boot;
        this.today = TimeUtil.getLastDate(context);
        this.offset = TimeUtil.getSensorOffset(context);
        // A saved count from an earlier day is discarded through resetDay.
        if (!DateUtils.getCurrentDate().equals(today)) {
            resetDay();
        } else {
            currentStep = (int) TimeUtil.getTodayStepCount(context);
            TimeUtil.saveLastDate(context, today);
            // After a boot the saved count becomes the base, and the offset is cleared so the next
            // reading becomes the new offset.
            if (boot) {
                stepsBeforeReboot = currentStep;
                offset = -1f;
            } else {
                stepsBeforeReboot = TimeUtil.getStepsBeforeReboot(context);
            }
        }
    }

    private void resetDay() {
        today = DateUtils.getCurrentDate();
        currentStep = 0;
        stepsBeforeReboot = 0;
        TimeUtil.saveStepsBeforeReboot(context, stepsBeforeReboot);
        offset = -1f;
        TimeUtil.saveLastDate(context, today);
        TimeUtil.saveTodayStepCount(context, 0);
        TimeUtil.saveSensorOffset(context, offset);
        if (listener != null) {
            listener.onStepCountReset();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            return;
        }
        float counter = event.values[0];
        if (!DateUtils.getCurrentDate().equals(today)) {
            resetDay();
        }
        // Example: offset 5000 and reading 5300 give 300 steps. After a restart the reading 40 is
        // below 5000, so 300 is kept and the offset becomes 40. A later reading of 100 then gives
        // 300 + 60 = 360.
        if (offset < 0 || counter < offset) {
            // first reading of the day, or the sensor restarted (reboot)
            stepsBeforeReboot = currentStep;
            offset = counter;
            TimeUtil.saveSensorOffset(context, offset);
            TimeUtil.saveStepsBeforeReboot(context, stepsBeforeReboot);
        }
        // The float difference is truncated to an int.
        currentStep = stepsBeforeReboot + (int) (counter - offset);
        TimeUtil.saveTodayStepCount(context, currentStep);
        if (listener != null) {
            listener.onStepCountChanged(currentStep);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public int getCurrentStep() {
        if (!DateUtils.getCurrentDate().equals(today)) {
            resetDay();
        }
        return currentStep;
    }
}
