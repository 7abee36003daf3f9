// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// m.BluetoothLog is the library log: d(msg) writes a debug line while setLogEnabled(true) has switched
// logging on.
package com.inuker.bluetooth.library.m;

import android.util.Log;

public class BluetoothLog {
    private static final String TAG = "BluetoothKit";
    private static volatile boolean enabled = true;

    public static void setLogEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
