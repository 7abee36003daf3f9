/*
 * Process-wide singleton that owns the binding to BluetoothLeService and the LE scan. Creating it
 * starts the bind. onServiceConnected stores the service and reports SERVICE_READY to the
 * ServiceStatusCallback, and only after that can connect and disConnect reach the band. Each scan
 * result is posted to the main looper before DeviceScanInterfacer receives it.
 */
package com.yc.pedometer.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The app's handle on the SDK: binds BluetoothLeService (reporting status 39 when it is ready),
 * scans for bands and connects or disconnects one.
 */
@SuppressLint("MissingPermission")
public class BLEServiceOperate {

    /** Service status: BluetoothLeService is bound and can connect. */
    public static final int SERVICE_READY = 39;

    private static BLEServiceOperate instance;

    private final Context context;
    /**
     * Main-looper handler, so LeScanCallback runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeService bleService;
    private DeviceScanInterfacer scanListener;
    private ServiceStatusCallback serviceStatusCallback;
    private ScanCallback scanCallback;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            // A callback set after the bind has finished never receives SERVICE_READY. Such
            // callers can check getBleService for null instead.
            if (serviceStatusCallback != null) {
                serviceStatusCallback.OnServiceStatuslt(SERVICE_READY);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on connect returns false until the service binds again.
            bleService = null;
        }
    };

    private BLEServiceOperate(Context context) {
        // Application context, so the singleton holds no Activity; the service binding is made on
        // this context as well.
        this.context = context.getApplicationContext();
        this.context.bindService(new Intent(this.context, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (instance == null) {
            instance = new BLEServiceOperate(context);
        }
        return instance;
    }

    public boolean isSupportBle4_0() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBleEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setDeviceScanListener(DeviceScanInterfacer listener) {
        this.scanListener = listener;
    }

    public void setServiceStatusCallback(ServiceStatusCallback callback) {
        this.serviceStatusCallback = callback;
    }

    /** The bound service, or null until it is bound. */
    public BluetoothLeService getBleService() {
        return bleService;
    }

    public void startLeScan() {
        BluetoothAdapter adapter = adapter();
        // When Bluetooth is off or the adapter gives no scanner, the method returns without
        // scanning and without reporting anything.
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return;
        }
        // Stops any scan already running, so only one ScanCallback is active at a time.
        stopLeScan();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result posted just before stopLeScan is dropped here, because
                        // scanCallback is then null, unless a new scan has started in the
                        // meantime.
                        if (scanCallback != null && scanListener != null) {
                            scanListener.LeScanCallback(result.getDevice(), result.getRssi());
                        }
                    }
                });
            }
        };
        scanner.startScan(scanCallback);
    }

    public void stopLeScan() {
        // Nothing to stop when no scan was started, so repeated calls do nothing.
        if (scanCallback == null) {
            return;
        }
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // Cleared even when no scanner could be obtained, for example with Bluetooth turned off.
        scanCallback = null;
    }

    /** Connects to the band; false while the service is not bound or Bluetooth is off. */
    public boolean connect(String address) {
        // bleService.connect is reached only once the service is bound.
        return bleService != null && bleService.connect(address);
    }

    public void disConnect() {
        if (bleService != null) {
            bleService.disconnect();
        }
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is unavailable.
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }
}
