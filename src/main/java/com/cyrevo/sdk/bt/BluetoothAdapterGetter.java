/*
 * Returns the local Bluetooth adapter. On API 18 and above it asks the BluetoothManager system
 * service, and it falls back to the default adapter on older releases or when that service is
 * missing.
 */
package com.cyrevo.sdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

/**
 * The local Bluetooth adapter, through BluetoothManager where the platform has it.
 */
public class BluetoothAdapterGetter {
    public static BluetoothAdapter getAdapter(Context context) {
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }
}
