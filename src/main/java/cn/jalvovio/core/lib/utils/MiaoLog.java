/*
 * Static logging entry points for the levels d, e, i, v and w, each taking a tag and message with
 * or without a Throwable. Every method checks MiaoCoreApplication.isReal and returns when it is
 * set, and has no further statements.
 */
package cn.jalvovio.core.lib.utils;

import cn.jalvovio.core.lib.MiaoCoreApplication;

public class MiaoLog {

    public static void d(String tag, String msg) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void e(String tag, String msg) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void i(String tag, String msg) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void v(String tag, String msg) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void w(String tag, String msg) {
        if (MiaoCoreApplication.isReal)
            return;
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (MiaoCoreApplication.isReal)
            return;
    }

}
