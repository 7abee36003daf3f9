/*
 * Writes messages to Logcat under one tag at debug, info or error level, and drops them while
 * Constants.debugLogEnabled is false. The flag is read on every call, so changing it takes effect
 * at once.
 */
package com.solmeza.multi.util;

import android.util.Log;

import com.solmeza.multi.config.Constants;

/**
 * SDK debug log, written only while Constants.debugLogEnabled is on.
 */
public class DebugLog {

    private static final String TAG = "SolmezaMulti";

    public static void d(String msg) {
        if (Constants.debugLogEnabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (Constants.debugLogEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (Constants.debugLogEnabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
