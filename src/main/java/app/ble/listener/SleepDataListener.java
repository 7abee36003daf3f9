/*
 * Sleep read callback: per-day progress with a day string, overall float progress, a completion
 * signal, and each SleepData.
 */
package app.ble.listener;

import app.ble.model.data.SleepData;

public interface SleepDataListener {
    void onSleepProgressDetail(String day, int progress);

    void onSleepProgress(float progress);//进度

    void onReadSleepComplete();

    void onSleepDataChange(SleepData sleepData);
}
