/*
 * Gates message handling behind one static flag, which stays off until setEnabled(true). When it
 * is on, each logging method turns a null message into the text "null" and assembles the message
 * in a local StringBuilder. logError, logWarn and logInfo put a "method:" tag line and a divider
 * before the message.
 */
package com.caldanor.core.util;

public class LogUtils {
    /**
     * Defaults to false, so every logging method returns at once until setEnabled(true) is called.
     */
    private static boolean enabled;


    public static void logDebug(String tag, String msg) {
        if (enabled) {
            msg = (msg == null) ? "null" : msg;
            StringBuilder builder = new StringBuilder();
            builder.append(msg);
        }
    }

    public static void logObject(String tag, Object obj) {
        if (enabled) {
            if (obj != null) {
                obj.toString();
            }
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void printObject(String tag, Object obj) {
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            obj = (obj == null) ? "null" : obj;
            builder.append(obj);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            msg = (msg == null) ? "null" : msg;
            StringBuilder builder = new StringBuilder();
            // With tag "load" and message "ok" the text is "method:load", a newline, the divider,
            // then "ok" with no separator.
            builder.append("method:")
                    .append(tag)
                    .append("\n----------Content----------");
            builder.append(msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            msg = (msg == null) ? "null" : msg;
            StringBuilder builder = new StringBuilder();
            builder.append("method:")
                    .append(tag)
                    .append("\n----------Content----------");
            builder.append(msg);
        }
    }

    public static final void logInfo(String tag, String msg) {
        if (enabled) {
            msg = (msg == null) ? "null" : msg;
            StringBuilder builder = new StringBuilder();
            builder.append("method:")
                    .append(tag)
                    .append("\n----------Content----------");
            builder.append(msg);
        }
    }
}
