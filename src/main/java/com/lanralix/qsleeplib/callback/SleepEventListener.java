/*
 * Receives sleep-session events: recorded sound files, the grade, counts of light, deep and dream
 * phases, duration, body movement, start and stop times, warnings and completion. SleepManager
 * hands it to SleepService once the service connects.
 */
package com.lanralix.qsleeplib.callback;

import java.io.File;

public interface SleepEventListener {

    public void recordSound(File f, File rawF);

    public void sleepGrade(int value);

    public void lightSleep(int lightCount, int coordinate, boolean is);

    public void deepSleep(int deepCount, int coordinate, boolean is);

    public void wakeDream(int count, int coordinate, boolean is);

    public void sleepDuration(int duration, boolean running);

    public void bodyMovement(int count, boolean running);

    public void startSleepDuration(int count, boolean running);

    public void startSleepTime(long time, boolean total);

    public void stopSleepTime(long time);

    public void sleepTimeWarn();

    public void onComplete();

    public void noNoticeWarn();
}
