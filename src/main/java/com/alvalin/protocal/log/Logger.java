/*
 * Thin static wrappers over android.util.Log; String.valueOf turns a null message into "null"
 * before it reaches logcat.
 */
package com.alvalin.protocal.log;

import android.util.Log;

/**
 * Protocol-layer log with level names; all output goes to logcat.
 */
public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void logException(String tag, Throwable e) {
        // The message is fixed, so only the throwable's stack trace tells what went wrong.
        Log.e(tag, "exception", e);
    }
}
