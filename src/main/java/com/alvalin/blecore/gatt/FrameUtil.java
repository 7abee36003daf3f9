/*
 * Starts a legacy LE scan on the default adapter. Each hit is posted to the main thread and
 * reaches the listener only if scanning is still true when it runs, so hits queued before close()
 * are dropped. close() only stops a scan that start() actually began.
 */
package com.alvalin.blecore.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A BLE scan that passes every device it sees to a DeviceListener until close() is called.
 */
public class FrameUtil {
    private final Context context;
    private final DeviceListener listener;
    /**
     * Main-thread handler, so listener calls always happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning = false;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        listener.onDeviceFound(device);
                    }
                }
            });
        }
    };

    public FrameUtil(Context context, DeviceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with the adapter off, nothing starts and scanning stays false.
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        // scanning follows the stack's answer, so after a refused start close() does nothing.
        scanning = adapter.startLeScan(scanCallback);
    }

    @SuppressWarnings("deprecation")
    public void close() {
        if (scanning) {
            scanning = false;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            }
        }
    }
}
