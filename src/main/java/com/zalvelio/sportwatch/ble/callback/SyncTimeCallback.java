package com.zalvelio.sportwatch.ble.callback;

/**
 * Result of setting the watch clock.
 */
public interface SyncTimeCallback {
    /**
     * false covers both a failed transfer and a watch that did not answer TRUE.
     */
    void onSyncTime(boolean success);
}
