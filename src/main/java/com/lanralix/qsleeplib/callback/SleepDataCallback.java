/*
 * Callbacks a sleep monitor uses to report start, progress with signal strength, motion and breath
 * readings, sleep depth and state changes, waking, stop, completion, and final duration and grade.
 */
package com.lanralix.qsleeplib.callback;

public interface SleepDataCallback {

    void onStart();

    void onSleepProgress(int percent, int rssi);

    void onSleepDataUpdate(int motion, int breathValue);

    void onDeepSleepChanged(int sleepDepth);

    void onSleepStateChange(int time, int type);

    void onAwake(int state);

    void onStop();

    void complete();

    void onSleepDuration(int sleepState);

    void onSleepGrade(int sleepQuality);
}
