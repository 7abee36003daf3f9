package com.zalvelio.sportwatch.ble.callback;

/**
 * Progress of a data transfer, on the main thread.
 */
public interface ProgressListener {
    void onStart();

    /** Percent of the transfer done, 0 to 100. */
    void onProgress(int progress);

    void onEnd(boolean success);
}
