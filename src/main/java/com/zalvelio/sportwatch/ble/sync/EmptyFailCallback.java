/*
 * Posted to the main handler by abort. It passes -1 and a null result to the task's callback when
 * one is set.
 */
package com.zalvelio.sportwatch.ble.sync;

import com.zalvelio.sportwatch.ble.callback.ResultCallback;

final class EmptyFailCallback implements Runnable {
    final BaseTask task;

    EmptyFailCallback(BaseTask baseTask) {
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
