package app.data;

import com.inuker.bluetooth.library.m.a_2;

public class BleLogger extends a_2 {

    public static boolean debugEnabled = true;

    public static void setDebugEnabled(boolean enabled) {
        e(enabled);
        debugEnabled = enabled;
    }

    public static void logDebug(String message) {
        if (!debugEnabled) {
        }
    }

    public static void logInfo(String message) {
        if (!debugEnabled) {
        }
    }

    public static void logWarn(String message) {
        if (!debugEnabled) {
        }
    }
}
