package com.yc.pedometer.sdk;

/**
 * Receives each heart rate; rateState tells a live measurement (1) from a synced record (0).
 */
public interface RateChangeListener {
    void onRateChange(int rate, int rateState);
}
