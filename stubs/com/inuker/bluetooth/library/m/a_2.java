// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// m.a_2 is the library log: d(msg) writes a debug line while e(true) has switched logging on.
package com.inuker.bluetooth.library.m;

import android.util.Log;

public class a_2 {
    private static final String TAG = "BluetoothKit";
    private static volatile boolean enabled = true;

    public static void e(boolean enable) {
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
