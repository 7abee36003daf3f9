/*
 * Posted by notifyEnd. It tells the task's progress listener, if there is one, whether the task
 * ended in success.
 */
package com.zalvelio.sportwatch.ble.sync;

final class EndCallback implements Runnable {
    final BaseTask task;
    final boolean success;

    EndCallback(BaseTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public final void run() {
        if (this.task.listener != null) {
            this.task.listener.onEnd(this.success);
        }
    }
}
