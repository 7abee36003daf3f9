// Stand-in for com.proton.temp.connector.b.BleScanner (Proton thermometer SDK, vendor, obfuscated,
// not served): the scanner. scanDevice(..) starts a Bluetooth LE scan and reports each named device
// once, stopScan() stops it.
package com.proton.temp.connector.b;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.proton.temp.connector.bean.DeviceBean;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("MissingPermission")
public class BleScanner {

    private static BluetoothAdapter.LeScanCallback scanCallback;

    public static synchronized void scanDevice(final com.proton.temp.connector.b.c.ScanListener listener) {
        stopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || listener == null) {
            return;
        }
        final Set<String> seen = new HashSet<>();
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (device == null || device.getName() == null) {
                    return;
                }
                if (seen.add(device.getAddress())) {
                    listener.onDeviceFound(new DeviceBean(device.getName(), device.getAddress()));
                }
            }
        };
        adapter.startLeScan(scanCallback);
    }

    public static synchronized void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && scanCallback != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanCallback = null;
    }
}
