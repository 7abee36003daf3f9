/*
 * Notified after onSleepData has stored one night of sleep.
 */
package com.yc.pedometer.sdk;

public interface SleepChangeListener {
    void onSleepChange();
}
