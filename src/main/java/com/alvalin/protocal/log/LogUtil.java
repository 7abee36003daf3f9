package com.alvalin.protocal.log;

import android.util.Log;

/**
 * Short logcat helpers used by the BLE layer.
 */
public class LogUtil {
    public static void v(String tag, String msg) {
        // String.valueOf writes a null msg as the text "null".
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs the stack of the given throwable, used to record who called a method.
     */
    public static void d(String tag, Throwable e) {
        // The message is empty; the output is the stack trace of e.
        Log.d(tag, "", e);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Same as i: logs at info level.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
