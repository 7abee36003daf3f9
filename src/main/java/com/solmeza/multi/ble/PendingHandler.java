package com.solmeza.multi.ble;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler that runs one posted task at a time: pending() stays true from postF until the task
 * has run, so callers can refuse a second write meanwhile.
 */
class PendingHandler extends Handler {

    /**
     * Volatile, so a pending() check on any thread sees the value that the looper thread clears
     * after the task has run.
     */
    private volatile boolean mPending = false;

    PendingHandler(Looper looper) {
        // A null looper falls back to the main looper, so the tasks then run on the main thread.
        super(looper != null ? looper : Looper.getMainLooper());
    }

    boolean pending() {
        return mPending;
    }

    boolean postF(final Runnable task) {
        // The flag is set before post, so a pending() check made right after postF returns already
        // refuses a second write, even before the looper picks the task up.
        mPending = true;
        boolean posted = post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Cleared in finally, so a task that throws does not leave the handler
                    // refusing every later write.
                    mPending = false;
                }
            }
        });
        // post returns false when the looper is quitting, and the task will then never run, so the
        // flag is reset here or pending() would stay true for good.
        if (!posted) {
            mPending = false;
        }
        return posted;
    }
}
