/*
 * Keeps one device address string in a private SharedPreferences file, shared across the process
 * through a single instance. getInstance creates that instance under a static lock on the first
 * call and returns it on every later call, ignoring the context passed then. saveAddress and
 * clearSavedAddress edit one key, and getSavedAddress reads it back, giving null when nothing is
 * stored.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceAddressStorage {
    private Context context;

    private DeviceAddressStorage(Context context) {
        this.context = context;
    }

    private final String simpleName = this.getClass().getSimpleName();
    /**
     * The file is named after the class's simple name, so all three methods read and write the
     * same file.
     */
    private final String prefsName = simpleName;
    private final int mode = Context.MODE_PRIVATE;
    private final String addressKey = "BLE_DEVICE_ADDRESS_KEY";

    public void clearSavedAddress() {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(addressKey);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getSavedAddress right after already sees the change.
        editor.apply();
    }

    public void saveAddress(String address) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, mode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(addressKey, address);
        editor.apply();
    }

    public String getSavedAddress() {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, mode);
        return preferences.getString(addressKey, null);
    }

    private static Object lock = new Object();
    private static DeviceAddressStorage instance;

    public static DeviceAddressStorage getInstance(Context context) {
        synchronized (lock) {
            if (instance != null)
                return instance;
            return instance = new DeviceAddressStorage(context);
        }
    }
}
