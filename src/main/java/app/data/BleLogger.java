/*
 * Extends the Bluetooth library's log class with one process-wide switch: setDebugEnabled passes
 * the flag to the inherited setLogEnabled and keeps a copy in debugEnabled, which the logging
 * methods test.
 */
package app.data;

import com.inuker.bluetooth.library.m.BluetoothLog;

public class BleLogger extends BluetoothLog {

    public static boolean debugEnabled = true;

    public static void setDebugEnabled(boolean enabled) {
        setLogEnabled(enabled);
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
