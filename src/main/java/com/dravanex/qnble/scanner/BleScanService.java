/*
 * Keeps one platform BLE scan shared by any number of scan ids. The static helpers send start or
 * stop commands to the service, and onStartCommand turns them into start() and stop(); the scan
 * runs while the set of active ids is not empty. Each start checks Bluetooth and, on API 23 to 30,
 * location, then adds the id to the set and arms a per-id timeout that calls stop(). Results and
 * failures from the one scan callback are broadcast to every listener, and the timers run on the
 * main looper.
 */
package com.dravanex.qnble.scanner;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shared BLE scanner of the scale SDK. Several parts (the device discovery, the broadcast scale
 * services) start and stop scans under their own scan id; the platform scan runs while at least
 * one id is active. Everything is reported by local broadcast: action_start_scan /
 * action_stop_scan with extra_scan_id, action_device_appear with the ScanResult2 in
 * extra_device_appear, action_scan_fail with extra_scan_fail_type.
 */
public class BleScanService extends Service {
    public static final String ACTION_START_SCAN = "action_start_scan";
    public static final String ACTION_STOP_SCAN = "action_stop_scan";
    public static final String ACTION_SCAN_FAIL = "action_scan_fail";
    public static final String ACTION_DEVICE_APPEAR = "action_device_appear";
    public static final String EXTRA_SCAN_ID = "extra_scan_id";
    public static final String EXTRA_SCAN_FAIL_TYPE = "extra_scan_fail_type";
    public static final String EXTRA_DEVICE_APPEAR = "extra_device_appear";

    /** Scan failure types. */
    public static final int FAIL_BLUETOOTH_UNAVAILABLE = 1;
    public static final int FAIL_LOCATION_PERMISSION = 2;
    public static final int FAIL_LOCATION_DISABLED = 3;
    public static final int FAIL_SCANNER = 4;
    public static final int FAIL_ALREADY_SCANNING = 6;

    /**
     * Name of the extra that tells a start from a stop; an intent without it, as sent by
     * startScanService, only starts the service.
     */
    private static final String COMMAND = "com.dravanex.qnble.scanner.COMMAND";
    private static final String COMMAND_START = "start";
    private static final String COMMAND_STOP = "stop";
    private static final String EXTRA_NOT_CHECK_GPS = "not_check_gps";

    /**
     * Ids with a running scan. The set ignores a duplicate start of the same id. The platform scan
     * is started when the set goes from empty to one id and stopped when it empties.
     */
    private final Set<String> activeScans = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> timeouts = new HashMap<>();
    private BluetoothLeScanner scanner;
    /**
     * Time the platform scan began, used by the startTime filter in onScanResult; ids that join a
     * running scan do not reset it.
     */
    private long scanStartedAt;

    /**
     * True only when the system returned a component; an exception, such as the
     * IllegalStateException Android throws for background service starts on newer versions, gives
     * false.
     */
    public static boolean startScanService(Context context) {
        try {
            return context.startService(new Intent(context, BleScanService.class)) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void startScan(Context context, String scanId) {
        startScan(context, scanId, false);
    }

    public static void startScan(Context context, String scanId, boolean notCheckGpsPermission) {
        Intent intent = new Intent(context, BleScanService.class);
        intent.putExtra(COMMAND, COMMAND_START);
        intent.putExtra(EXTRA_SCAN_ID, scanId);
        intent.putExtra(EXTRA_NOT_CHECK_GPS, notCheckGpsPermission);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Intent fail = new Intent(ACTION_SCAN_FAIL);
            fail.putExtra(EXTRA_SCAN_ID, scanId);
            fail.putExtra(EXTRA_SCAN_FAIL_TYPE, FAIL_SCANNER);
            LocalBroadcastManager.getInstance(context).sendBroadcast(fail);
        }
    }

    public static void stopScan(Context context, String scanId) {
        Intent intent = new Intent(context, BleScanService.class);
        intent.putExtra(COMMAND, COMMAND_STOP);
        intent.putExtra(EXTRA_SCAN_ID, scanId);
        try {
            context.startService(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String command = intent.getStringExtra(COMMAND);
            String scanId = intent.getStringExtra(EXTRA_SCAN_ID);
            if (COMMAND_START.equals(command)) {
                start(scanId, intent.getBooleanExtra(EXTRA_NOT_CHECK_GPS, false));
            } else if (COMMAND_STOP.equals(command)) {
                stop(scanId);
            }
        }
        return START_NOT_STICKY;
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void fail(String scanId, int type) {
        Intent intent = new Intent(ACTION_SCAN_FAIL);
        intent.putExtra(EXTRA_SCAN_ID, scanId);
        intent.putExtra(EXTRA_SCAN_FAIL_TYPE, type);
        broadcast(intent);
    }

    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void start(final String scanId, boolean notCheckGps) {
        // A null id is dropped without any broadcast.
        if (scanId == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            fail(scanId, FAIL_BLUETOOTH_UNAVAILABLE);
            return;
        }
        // Location permission and the location setting matter for BLE scans only from API 23
        // through 30, because from 31 scanning uses the Bluetooth permissions instead. Callers can
        // skip this check with notCheckGps.
        if (!notCheckGps && Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 31) {
            if (!hasLocationPermission()) {
                fail(scanId, FAIL_LOCATION_PERMISSION);
                return;
            }
            if (!isLocationEnabled()) {
                fail(scanId, FAIL_LOCATION_DISABLED);
                return;
            }
        }
        // Only the first id starts the platform scan. A later id joins it without resetting
        // scanStartedAt: with startTime 3000, id A started at 0 and id B started at 5000, B gets
        // results at once.
        if (activeScans.isEmpty()) {
            scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                fail(scanId, FAIL_BLUETOOTH_UNAVAILABLE);
                return;
            }
            try {
                scanner.startScan(callback);
            } catch (SecurityException e) {
                fail(scanId, FAIL_SCANNER);
                return;
            }
            scanStartedAt = System.currentTimeMillis();
        }
        // The id is added only after the platform scan started, so a failed start leaves the set
        // empty and the next start tries again.
        activeScans.add(scanId);
        Intent started = new Intent(ACTION_START_SCAN);
        started.putExtra(EXTRA_SCAN_ID, scanId);
        broadcast(started);
        // Timeout in milliseconds from the shared config; 0 or less means the id scans until it is
        // stopped. Starting the same id again replaces its timer: with timeout 10000 and starts at
        // 0 and 4000, the stop happens at 14000.
        long timeout = ScanConfigManager.getInstance().getConfig().getTimeout();
        if (timeout > 0) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    stop(scanId);
                }
            };
            Runnable old = timeouts.put(scanId, task);
            if (old != null) {
                handler.removeCallbacks(old);
            }
            handler.postDelayed(task, timeout);
        }
    }

    private void stop(String scanId) {
        // An id that is not active returns without a broadcast, so a second stop, or a stop after
        // the timeout fired, is silent.
        if (scanId == null || !activeScans.remove(scanId)) {
            return;
        }
        Runnable pending = timeouts.remove(scanId);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        Intent stopped = new Intent(ACTION_STOP_SCAN);
        stopped.putExtra(EXTRA_SCAN_ID, scanId);
        broadcast(stopped);
        if (activeScans.isEmpty()) {
            stopPlatformScan();
        }
    }

    private void stopPlatformScan() {
        if (scanner != null) {
            try {
                scanner.stopScan(callback);
            } catch (Exception ignored) {
            }
            // Cleared so that the next first start fetches the scanner from the adapter again.
            scanner = null;
        }
    }

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive less than startTime ms after the platform scan began are
            // dropped; a value of 0 turns this filter off.
            long skip = ScanConfigManager.getInstance().getConfig().getStartTime();
            if (skip > 0 && System.currentTimeMillis() - scanStartedAt < skip) {
                return;
            }
            // The scan record can be missing, and then a null byte array is passed on.
            byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
            ScanResult2 hit = new ScanResult2(result.getDevice(), new ScanRecord2(record), result.getRssi(),
                    result.getTimestampNanos());
            Intent intent = new Intent(ACTION_DEVICE_APPEAR);
            intent.putExtra(EXTRA_DEVICE_APPEAR, hit);
            broadcast(intent);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A platform failure ends every id. Each gets ACTION_SCAN_FAIL with 6 for an already
            // started scan and 4 otherwise, and then the set is emptied. Their timers stay posted,
            // but they find the ids gone in stop() and do nothing.
            for (String id : new LinkedHashSet<>(activeScans)) {
                fail(id, errorCode == SCAN_FAILED_ALREADY_STARTED ? FAIL_ALREADY_SCANNING : FAIL_SCANNER);
            }
            activeScans.clear();
            // Nulled without calling stopScan, so stopPlatformScan will not try to stop the failed
            // scan.
            scanner = null;
        }
    };

    @Override
    public void onDestroy() {
        // Iterates a copy because stop() removes ids from activeScans. Each id still gets its stop
        // broadcast, and the last one stops the platform scan.
        for (String id : new LinkedHashSet<>(activeScans)) {
            stop(id);
        }
        stopPlatformScan();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
