package cn.lorrovel.bluetoothle.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Guards against the Android Bluetooth stack failure where LE scanning breaks once it has seen too
 * many distinct devices since the adapter was switched on: past the limit scanning is blocked, the
 * scan is stopped and the adapter restarted; the block is lifted when it is on again.
 */
class BluetoothCrashResolver {
    /**
     * Distinct addresses seen since the adapter last came on; reaching this count blocks scanning
     * and restarts the adapter.
     */
    static final int DISTINCT_DEVICE_LIMIT = 1990;

    private final Context context;
    private final Set<String> distinctDevices = new HashSet<>();
    private volatile boolean scanBlocked = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                // Cleared under the same lock as onDeviceScanned, so counting starts again with
                // the adapter.
                synchronized (distinctDevices) {
                    distinctDevices.clear();
                }
                scanBlocked = false;
            }
        }
    };

    BluetoothCrashResolver(Context context) {
        // The application context is kept, so the receiver holds no Activity.
        this.context = context.getApplicationContext();
    }

    void start() {
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    void stop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // ignoring it lets stop() run before start() or twice.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    boolean isScanBlocked() {
        return scanBlocked;
    }

    void onDeviceScanned(BluetoothDevice device, DeviceScanner scanner) {
        if (device == null) {
            return;
        }
        int count;
        synchronized (distinctDevices) {
            // Addresses are counted, so repeat sightings of one device add nothing.
            distinctDevices.add(device.getAddress());
            count = distinctDevices.size();
        }
        // Once scanBlocked is set, later hits past the limit do not restart the adapter again
        // until it is back on.
        if (count >= DISTINCT_DEVICE_LIMIT && !scanBlocked) {
            scanBlocked = true;
            scanner.stop();
            BluetoothLeApp.restartBluetooth();
        }
    }
}
