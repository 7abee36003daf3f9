/*
 * Keeps one process-wide scanner that runs filtered Bluetooth LE scans and reports to a set of
 * listeners on the main thread. A start call stores the filter and duration, replaces any running
 * scan and schedules mStopRunnable. mLeScanCallback wraps each result in a BleDevice and posts
 * onFind to the main looper. A scan ends through mStopRunnable after the duration or through a
 * stop call, both of which report onFinish, or silently through reset.
 */
package com.solmeza.multi.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solmeza.multi.entity.BleDevice;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans for watches advertising the SDK's service and tells the listeners of every device found
 * (onFind) and of the end of each scan (onFinish). A scan ends after its duration or when it is
 * stopped with scanLeDeviceByService(false, ...).
 */
public class BleScanTool {

    public interface ScanDeviceListener {
        void onFind(BleDevice device);

        void onFinish();
    }

    private static BleScanTool instance;

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Copy-on-write, so a listener may add or remove itself from inside onFind or onFinish without
     * disturbing the loop that is calling it.
     */
    private final CopyOnWriteArrayList<ScanDeviceListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Main-looper handler: the duration timer and every onFind call run on the main thread,
     * whatever thread the system scan callback uses.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because isScanning may read it from any thread; it holds startLeScan's return
     * value, so a refused scan reads as not scanning.
     */
    private volatile boolean mScanning = false;
    private UUID[] mServiceUuids;
    private long mScanDuration;

    private BleScanTool() {
    }

    public static synchronized BleScanTool getInstance() {
        if (instance == null) {
            instance = new BleScanTool();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter;
    }

    public boolean isSupportBLE() {
        // Before init, mContext is null and the feature check is skipped, so only the adapter
        // decides.
        if (mContext != null && !mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return getBluetoothAdapter() != null;
    }

    public boolean isBluetoothOpen() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isScanning() {
        return mScanning;
    }

    public void addScanDeviceListener(ScanDeviceListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeScanDeviceListener(ScanDeviceListener listener) {
        mListeners.remove(listener);
    }

    public void clearScanDeviceListener() {
        mListeners.clear();
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Results without an address are dropped before anything is posted.
            if (device == null || TextUtils.isEmpty(device.getAddress())) {
                return;
            }
            final BleDevice bleDevice = new BleDevice();
            bleDevice.mDeviceAddress = device.getAddress();
            bleDevice.mDeviceName = device.getName();
            bleDevice.mRssi = rssi;
            // Each posted result reaches the listeners registered when it runs, not those
            // registered when the device was found.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ScanDeviceListener listener : mListeners) {
                        listener.onFind(bleDevice);
                    }
                }
            });
        }
    };

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
            for (ScanDeviceListener listener : mListeners) {
                listener.onFinish();
            }
        }
    };

    /**
     * Starts (start == true) or stops a scan for devices that advertise serviceUuid; each scan
     * lasts scanDuration milliseconds.
     */
    public void scanLeDeviceByService(boolean start, UUID serviceUuid, long scanDuration) {
        if (!start) {
            // Cancels the pending timer first, so onFinish is not sent a second time when the
            // duration would have run out.
            mHandler.removeCallbacks(mStopRunnable);
            if (mScanning) {
                stopScan();
                for (ScanDeviceListener listener : mListeners) {
                    listener.onFinish();
                }
            }
            return;
        }
        // A null service UUID leaves the filter null, which makes startLeScan report all LE
        // devices.
        mServiceUuids = serviceUuid == null ? null : new UUID[]{serviceUuid};
        mScanDuration = scanDuration;
        mHandler.removeCallbacks(mStopRunnable);
        // A running scan is replaced without onFinish and gets a new timer; for example, a restart
        // 3 s into a 10 s scan ends 10 s after the restart.
        if (mScanning) {
            stopScan();
        }
        startScan();
    }

    /**
     * Drops the current scan without telling the listeners, so the next scan starts fresh.
     */
    public void reset() {
        mHandler.removeCallbacks(mStopRunnable);
        if (mScanning) {
            stopScan();
        }
    }

    @SuppressWarnings("deprecation")
    private void startScan() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // With no adapter or with Bluetooth off, nothing is scheduled, so no onFinish follows this
        // start.
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        mScanning = adapter.startLeScan(mServiceUuids, mLeScanCallback);
        // Scheduled even when startLeScan returns false, so listeners still get onFinish after the
        // duration.
        mHandler.postDelayed(mStopRunnable, mScanDuration);
    }

    @SuppressWarnings("deprecation")
    private void stopScan() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            adapter.stopLeScan(mLeScanCallback);
        }
        mScanning = false;
    }
}
