/*
 * Keeps one process-wide manager that runs a timed BLE scan and holds one MioDeviceConnection per
 * MAC address. StartDeviceScan_MIO stops any earlier scan, starts a new one and posts scanTimeout,
 * which calls StopDeviceScan_MIO when the time is up. Each scan result is posted to the
 * main-thread handler and is reported only if its name looks like a Mio model. A scan replaced by
 * a new StartDeviceScan_MIO call reports no completion; only StopDeviceScan_MIO reports one.
 */
package com.renvolix.android.ble.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Entry point of the Mio SDK: scans for Mio devices and hands out one MioDeviceConnection per
 * device. curConnection is the connection handed out last.
 */
@SuppressLint("MissingPermission")
public class MioDeviceManager {

    /**
     * Results of a scan; OnScanCompleted_MIO comes when the scan time is over or the scan was
     * stopped.
     */
    public interface MioDeviceScanCallback {
        void OnBluetoothClosed_MIO();

        void OnDeviceFound_MIO(String name, String mac, String deviceId, String deviceVersion, String deviceType, int rssi);

        void OnScanCompleted_MIO();
    }

    private static MioDeviceManager instance;

    public MioDeviceConnection curConnection;

    /**
     * Found devices and the timeout are both handled on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Entries are added per address and never removed here, so a device keeps the same connection
     * object.
     */
    private final Map<String, MioDeviceConnection> connections = new HashMap<>();
    private MioDeviceScanCallback scanCallback;
    private ScanCallback leScanCallback;
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            StopDeviceScan_MIO();
        }
    };

    private MioDeviceManager() {
    }

    public static synchronized MioDeviceManager GetMioDeviceManager_MIO() {
        if (instance == null) {
            instance = new MioDeviceManager();
        }
        return instance;
    }

    public void SetMioDeviceScanCallback_MIO(MioDeviceScanCallback callback) {
        this.scanCallback = callback;
    }

    /**
     * Scans for Mio devices for the given number of seconds. scanType is kept for the SDK's
     * callers; every scan looks for all Mio models.
     */
    public void StartDeviceScan_MIO(Context context, int scanType, int seconds) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            if (scanCallback != null) {
                scanCallback.OnBluetoothClosed_MIO();
            }
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            if (scanCallback != null) {
                scanCallback.OnScanCompleted_MIO();
            }
            return;
        }
        // Cancels a pending timeout and the running scan first, so only one scan and one timer are
        // active at a time.
        handler.removeCallbacks(scanTimeout);
        stopLeScan();
        leScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceFound(result);
                    }
                });
            }
        };
        scanner.startScan(leScanCallback);
        // Waits at least one second: 0 or a negative value gives 1000 ms, and 10 gives 10000 ms.
        handler.postDelayed(scanTimeout, Math.max(1, seconds) * 1000L);
    }

    private void onDeviceFound(ScanResult result) {
        // Results still queued after StopDeviceScan_MIO cleared leScanCallback are dropped.
        if (leScanCallback == null || scanCallback == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        String name = device.getName();
        // Falls back to the name in the advertisement when the system has no cached name.
        if (name == null && result.getScanRecord() != null) {
            name = result.getScanRecord().getDeviceName();
        }
        if (!isMioDevice(name)) {
            return;
        }
        // The id, version and type arguments are always empty strings here.
        scanCallback.OnDeviceFound_MIO(name, device.getAddress(), "", "", "", result.getRssi());
    }

    /** Mio models advertise their product name (MIO ..., ALPHA, FUSE, VELO, MIOUP in DFU mode). */
    static boolean isMioDevice(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        // Locale.US keeps the case mapping independent of the user's language: "Mio Alpha 2"
        // becomes "MIO ALPHA 2" and matches.
        String upper = name.toUpperCase(Locale.US);
        return upper.contains("MIO") || upper.contains("ALPHA") || upper.contains("FUSE") || upper.contains("VELO");
    }

    public void StopDeviceScan_MIO() {
        handler.removeCallbacks(scanTimeout);
        // Completion is reported only when a scan was running, so a second stop call stays silent.
        boolean wasScanning = leScanCallback != null;
        stopLeScan();
        if (wasScanning && scanCallback != null) {
            scanCallback.OnScanCompleted_MIO();
        }
    }

    private void stopLeScan() {
        if (leScanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(leScanCallback);
        }
        // Cleared even when the scanner is gone, so a later stop does not report again.
        leScanCallback = null;
    }

    /** Asks the user to switch Bluetooth on. */
    public void enableBluetooth(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /**
     * The connection of the device with this address, made on first use; it becomes
     * curConnection.
     */
    public synchronized MioDeviceConnection GetMioDeviceConnection_MIO(String name, String mac) {
        if (mac == null) {
            return null;
        }
        MioDeviceConnection connection = connections.get(mac);
        if (connection == null) {
            connection = new MioDeviceConnection(name, mac);
            connections.put(mac, connection);
        } else {
            // A known address keeps its connection; only the name is refreshed.
            connection.setName(name);
        }
        curConnection = connection;
        return connection;
    }
}
