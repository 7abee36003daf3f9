/*
 * Timer job scheduled by finishLoop. When it fires, it calls the transport's finishAction if the
 * task has still not finished.
 */
package com.zalvelio.sportwatch.ble.sync;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    final BaseTask task;

    TimeoutTask(BaseTask baseTask) {
        this.task = baseTask;
    }

    @Override
    public final void run() {
        if (!this.task.finished) {
            this.task.transport.finishAction();
        }
    }
}
