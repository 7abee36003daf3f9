package com.android.mltcode.blecorelib.mode;

/**
 * Outcome of a request that the wearer may have to confirm on the band (binding).
 */
public enum ResultMode {
    SUCCESS,
    /**
     * Not finished yet: the wearer still has to confirm on the band.
     */
    WAIT,
    FAIL
}
