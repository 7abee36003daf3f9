/*
 * Posted to the main handler by onFail. It passes -1 and a null result to the task's callback when
 * one is set.
 */
package com.zalvelio.sportwatch.ble.sync;

import com.zalvelio.sportwatch.ble.callback.ResultCallback;

final class FailCallback implements Runnable {
    final BaseTask task;

    FailCallback(BaseTask baseTask) {
        this.task = baseTask;
    }

    @Override
    public final void run() {
        ResultCallback callback = this.task.callback;
        if (callback != null) {
            callback.onCallback(-1, null);
        }
    }
}
