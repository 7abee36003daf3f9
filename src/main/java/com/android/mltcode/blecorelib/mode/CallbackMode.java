package com.android.mltcode.blecorelib.mode;

/**
 * Kind of payload a CallbackData carries to the data listener.
 */
public enum CallbackMode {
    BIND_RESULT,
    SPORTS_DATA,
    SLEEP_DATA,
    HEART_RATE,
    ERROR
}
