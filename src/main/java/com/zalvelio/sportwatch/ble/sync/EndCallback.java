package com.zalvelio.sportwatch.ble.sync;

/**
 * Passes the success flag to the listener's onEnd, if a listener is set.
 */
final class EndCallback implements Runnable {
    final BaseTask task;
    final boolean success;

    EndCallback(BaseTask baseTask, boolean z) {
        this.task = baseTask;
        this.success = z;
    }

    @Override
    public final void run() {
        if (this.task.listener != null) {
            this.task.listener.onEnd(this.success);
        }
    }
}
