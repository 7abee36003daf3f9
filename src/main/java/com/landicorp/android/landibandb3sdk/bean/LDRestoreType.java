package com.landicorp.android.landibandb3sdk.bean;

/**
 * Parts of the band that restoreFactory resets. The tags are bit flags and are summed into one
 * value.
 */
public enum LDRestoreType {
    /**
     * Each tag is a distinct bit, so a sum equals the OR only when each type is added at most
     * once.
     */
    SPORT_RECORD(1),
    SLEEP_RECORD(2),
    HEART_RATE_RECORD(4),
    RUNNING_RECORD(8),
    SETTINGS(16),
    CONSUME_RECORD(32);

    private final int tag;

    LDRestoreType(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
