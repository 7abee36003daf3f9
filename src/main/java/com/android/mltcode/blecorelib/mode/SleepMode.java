package com.android.mltcode.blecorelib.mode;

/**
 * Stage of one sleep segment.
 */
public enum SleepMode {
    DEEP,
    LIGHT,
    AWAKE
}
