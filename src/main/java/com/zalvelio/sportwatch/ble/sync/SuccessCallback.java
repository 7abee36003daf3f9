/*
 * Posted by onSuccess. It passes code 0 and the result to the task's callback, reading the
 * callback field when the runnable runs rather than when it was posted.
 */
package com.zalvelio.sportwatch.ble.sync;

import com.zalvelio.sportwatch.ble.callback.ResultCallback;

final class SuccessCallback implements Runnable {
    final BaseTask task;
    final Object result;

    SuccessCallback(BaseTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        ResultCallback callback = this.task.callback;
        if (callback != null) {
            callback.onCallback(0, this.result);
        }
    }
}
