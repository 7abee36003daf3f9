/*
 * Persists only the address of one chosen device in private shared preferences and rebuilds a
 * BluetoothLeDevice from it; rssi and scan record are not stored.
 */
package com.alvalin.blecore.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

public class DeviceStorage {
    public static BluetoothLeDevice loadDevice(Context context) {
        final SharedPreferences storage = context.getSharedPreferences("device_storage", Context.MODE_PRIVATE);

        String address = storage.getString("device_address", "");
        // The empty default means nothing was saved, so null is returned. A rebuilt wrapper has
        // rssi 0 and a blank record.
        if (!address.isEmpty()) {
            return new BluetoothLeDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        }

        return null;
    }

    public static void saveDevice(Context context, BluetoothLeDevice device) {
        final SharedPreferences storage = context.getSharedPreferences("device_storage", Context.MODE_PRIVATE);

        // Clearing uses apply, which writes in the background; saving uses commit, which writes
        // before it returns.
        if (device == null) {
            storage.edit().remove("device_address").apply();
        } else {
            storage.edit().putString("device_address", device.getAddress()).commit();
        }
    }
}
