/*
 * Posted by BaseTask.onStart. It calls onStart on the task's progress listener when one is set.
 */
package com.zalvelio.sportwatch.ble.sync;

final class StartCallback implements Runnable {
    final BaseTask task;

    StartCallback(BaseTask baseTask) {
        this.task = baseTask;
    }

    @Override
    public final void run() {
        if (this.task.listener != null) {
            this.task.listener.onStart();
        }
    }
}
