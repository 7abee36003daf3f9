package cn.brisavan.stepcounter.lib;

import android.util.Log;

/**
 * Debug log of the step library; enabled switches it off.
 */
public class DebugLogger {

    /**
     * Public and mutable: logging happens only while this is true, and null messages are skipped.
     */
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled && msg != null) {
            Log.d(tag, msg);
        }
    }
}
