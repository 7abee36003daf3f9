/*
 * Wraps android.util.Log behind one static switch, enabled, which silences every method when set
 * false.
 */
package com.landicorp.android.landibandb3sdk.utils;

import android.util.Log;

/**
 * SDK log output; print is debug level and printE error level.
 */
public class LogUtil {
    public static boolean enabled = true;

    public static void print(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        print("LandiBand", msg);
    }

    public static void printE(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void printE(String tag, String msg, Throwable t) {
        if (enabled) Log.e(tag, String.valueOf(msg), t);
    }
}
