package com.solmeza.multi.ble;

/**
 * Told when the log archive for sending is ready.
 */
public interface SendLogListener {
    /**
     * No arguments, so a listener learns neither where the archive is nor how it was made.
     */
    void onFinish();
}
