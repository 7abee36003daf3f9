/*
 * Posted by notifyProgress. It hands the progress value to the task's listener and does nothing
 * when no listener is set.
 */
package com.zalvelio.sportwatch.ble.sync;

final class ProgressCallback implements Runnable {
    final BaseTask task;
    final int progress;

    ProgressCallback(BaseTask baseTask, int i) {
        this.task = baseTask;
        this.progress = i;
    }

    @Override
    public final void run() {
        if (this.task.listener != null) {
            this.task.listener.onProgress(this.progress);
        }
    }
}
