package com.android.mltcode.blecorelib.mode;

/**
 * Data set to sync from the band. SyncDataCommands sends the ordinal (ALL as 0xFF), so the order
 * of the constants is the wire code.
 */
public enum SyncDataMode {
    SPORT,
    SLEEP,
    HEARTRATE,
    /**
     * Sent as 0xFF, not as its ordinal 3. Inserting or reordering constants changes the codes of
     * the others.
     */
    ALL
}
