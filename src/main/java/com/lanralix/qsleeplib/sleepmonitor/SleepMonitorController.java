/*
 * Delegates availability checks and start and stop calls to a SleepSensor built from the given
 * context; SleepService checks isActive before starting when sound recording is on.
 */
package com.lanralix.qsleeplib.sleepmonitor;

import android.content.Context;

import com.lanralix.qsleeplib.monitor.SleepSensor;

/**
 * Thin wrapper that delegates to {@link SleepSensor}.
 *
 */
public class SleepMonitorController {

    private SleepSensor sensor;

    public SleepMonitorController(Context context) {
        sensor = new SleepSensor(context);
    }

    public boolean isActive() {
        return sensor.isAvailable();
    }

    public void start() {
        sensor.start();
    }

    public void stop() {
        sensor.stop();
    }

}
