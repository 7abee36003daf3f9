/*
 * Static logging front end writing to android.util.Log under one fixed tag; the public enabled
 * flag silences every level except error.
 */
package com.zalvelio.sportwatch.ble.util;

/**
 * Logcat output of the watch SDK under one tag.
 */
public class Log {
    private static final String TAG = "SportWatchBle";
    public static boolean enabled = true;

    public static void print(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // the platform logger.
            android.util.Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            android.util.Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
