/*
 * Sends debug, error and info messages to FileLogger's "log" file with a level letter and the tag
 * in front. Each call forwards to FileLogger whatever debugEnabled holds, so FileLogger's own flag
 * decides whether anything is written.
 */
package app.ble.util;

public class Logger {
    private static boolean debugEnabled;

    public static void debug(String TAG, String msg) {
        if (debugEnabled) {
        }
        // For example, debug("Tag", "hi") sends the text "d  +Tag :hi".
        FileLogger.log("log", "d  " + "+" + TAG + " :" + msg);
    }

    public static void error(String TAG, String msg) {
        if (debugEnabled) {
        }
        FileLogger.log("log", "e  " + "+" + TAG + " :" + msg);
    }

    public static void info(String TAG, String msg) {

        if (debugEnabled) {
        }
        FileLogger.log("log", "i  " + "+" + TAG + " :" + msg);
    }

}
