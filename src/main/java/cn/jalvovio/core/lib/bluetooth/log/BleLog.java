/*
 * Wraps android.util.Log so all Bluetooth logging can be silenced through the shared static flag
 * isPrint. Null messages are dropped. Calls without a tag use "BleLog", and the overloads that
 * take an int append it after a space.
 */
package cn.jalvovio.core.lib.bluetooth.log;

import android.util.Log;

/**
 * Log of the Bluetooth layer; isPrint switches it off.
 */
public class BleLog {

    /**
     * Public and mutable, and read on every call, so setting it false stops output from then on
     * for every caller.
     */
    public static boolean isPrint = true;
    private static final String defaultTag = "BleLog";

    public static void d(String msg) {
        d(defaultTag, msg);
    }

    public static void d(String tag, String msg) {
        if (isPrint && msg != null) Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(defaultTag, msg);
    }

    public static void i(String tag, String msg) {
        if (isPrint && msg != null) Log.i(tag, msg);
    }

    public static void w(String msg) {
        w(defaultTag, msg);
    }

    public static void w(String tag, String msg) {
        if (isPrint && msg != null) Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(defaultTag, msg);
    }

    public static void e(String tag, String msg) {
        if (isPrint && msg != null) Log.e(tag, msg);
    }

    /**
     * With a number (a state or result code) after the message.
     */
    public static void i(String tag, String msg, int code) {
        // The concatenation runs even when isPrint is false, and a null msg becomes the text
        // "null", so i(tag, null, 5) logs "null 5".
        i(tag, msg + " " + code);
    }

    public static void e(String tag, String msg, int code) {
        e(tag, msg + " " + code);
    }

    public static void d(String tag, String msg, int code) {
        d(tag, msg + " " + code);
    }

    public static void v(String tag, String msg) {
        if (isPrint && msg != null) Log.v(tag, msg);
    }
}
