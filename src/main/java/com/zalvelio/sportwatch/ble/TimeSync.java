/*
 * Wraps the time-sync task so that callers get a plain boolean: the task's Boolean answer and
 * state are reduced to success or failure.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.ResultCallback;
import com.zalvelio.sportwatch.ble.callback.SyncTimeCallback;
import com.zalvelio.sportwatch.ble.sync.time.TimeSyncTask;

/**
 * Sets the watch clock to the phone's time (temperature unit Celsius).
 */
public final class TimeSync {
    private TimeSync() {
    }

    public static void syncTime(boolean mark, final SyncTimeCallback callback) {
        BleDataSync.run(TimeSyncTask.create(mark, true), new ResultCallback<Boolean>() {
            @Override
            public void onCallback(int state, Boolean answered) {
                if (callback != null) {
                    // Success needs both state 0 and an explicit TRUE; a null answer counts as
                    // failure.
                    callback.onSyncTime(state == 0 && Boolean.TRUE.equals(answered));
                }
            }
        }, null);
    }
}
