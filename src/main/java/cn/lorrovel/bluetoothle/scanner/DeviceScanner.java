/*
 * Runs timed Bluetooth LE scans through the platform adapter and passes results on to listeners.
 * start() begins a scan and posts a delayed stop message to a main-looper handler.
 * ScanCallbackForwarder turns each adapter callback into a message on that same handler, which
 * calls notifyScan and then the crash resolver. Results go to the single listener given to
 * start(listener) or, when none is set, to every registered listener whose filter accepts the
 * device. stop(), called directly or by the timed message, halts the adapter scan, cancels the
 * pending timer and sends onStop.
 */
package cn.lorrovel.bluetoothle.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.MainThread;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceScanner {

    private static final String LOG_TAG = "BLE Scanner";
    /**
     * Scan length in milliseconds, used as the delay of the automatic stop message: 10000 means a
     * scan ends after 10 seconds unless it is stopped sooner.
     */
    private static final int DEFAULT_SCAN_PERIOD = 10000;

    static final int MSG_STOP_SCAN = 1;
    static final int MSG_SCAN_RESULT = 2;

    /**
     * Keyed by listener, so adding the same listener again replaces its filter rather than adding
     * a second entry.
     */
    private final ConcurrentHashMap<ScannerListener, DeviceScanner.ListenerWrapper> listenerWrappers;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private int scanPeriod = DEFAULT_SCAN_PERIOD;
    /**
     * One-off listener from start(listener); while it is set, it alone receives events and
     * registered listeners are skipped.
     */
    private ScannerListener listener;

    final BluetoothCrashResolver crashResolver;
    final ScanMessageHandler handler;
    /**
     * Volatile because ScanCallbackForwarder reads it on the adapter's callback thread, which may
     * differ from the main thread where start and stop write it.
     */
    volatile boolean scanning = false;

    private DeviceScanner(BluetoothCrashResolver crashResolver) {
        this.listenerWrappers = new ConcurrentHashMap<>();
        this.scanCallback = new ScanCallbackForwarder(this);
        this.crashResolver = crashResolver;
        this.handler = new ScanMessageHandler(this, Looper.getMainLooper());
    }

    private void notifyStop() {
        if (listener != null) {
            // Cleared before onStop runs, so this one-off listener is not reused for the next scan
            // even if onStop throws.
            ScannerListener stopListener = listener;
            listener = null;
            stopListener.onStop();
        } else {
            for (DeviceScanner.ListenerWrapper wrapper : listenerWrappers.values()) {
                wrapper.notifyStop();
            }
        }
    }

    final void notifyScan(ScanDeviceWrapper scanDeviceWrapper) {
        if (listener != null) {
            listener.onScan(scanDeviceWrapper);
        } else {
            for (DeviceScanner.ListenerWrapper wrapper : listenerWrappers.values()) {
                wrapper.notifyScan(scanDeviceWrapper);
            }
        }
    }

    /**
     * The resolver is started only after the scanner that will report scanned devices to it
     * exists.
     */
    public static DeviceScanner newInstance(Context context) {
        BluetoothCrashResolver crashResolver = new BluetoothCrashResolver(context);
        DeviceScanner scanner = new DeviceScanner(crashResolver);
        crashResolver.start();
        return scanner;
    }

    /**
     * Add a ScannerListener.
     *
     * @param listener      The ScannerListener listener
     * @param deviceFilters The filter used to select which found devices are notified to the listener.
     */
    public void addScannerListener(ScannerListener listener, DeviceFilter deviceFilters) {
        Objects.requireNonNull(listener, "ScannerListener is null.");
        DeviceScanner.ListenerWrapper wrapper = new DeviceScanner.ListenerWrapper(listener, deviceFilters);
        listenerWrappers.put(listener, wrapper);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void removeScannerListener(ScannerListener listener) {
        listenerWrappers.remove(listener);
    }

    /**
     * Read only when a scan starts, so a new period applies from the next start; Handler treats a
     * negative delay as zero, so the scan stops on the next main-loop pass.
     */
    public void setScanPeriods(int scanPeriod) {
        this.scanPeriod = scanPeriod;
    }

    /**
     * Start scan ble device, Should be run in UI Thread
     *
     * @return {@code true} if the scan successful started or is already
     * scanning;
     */
    @MainThread
    public boolean start() {
        // Checks run in order: Bluetooth off returns false, an active scan returns true, a blocked
        // scan returns false, and only then is the adapter asked to scan.
        if (!BluetoothLeApp.isBluetoothOn()) {
            //BLE is off
            return false;
        } else if (scanning) {
            //is scanning
            BluetoothLeApp.isDebugEnable();
            return true;
        } else if (crashResolver != null && crashResolver.isScanBlocked()) {
            //Scanning blocked by the crash resolver
            BluetoothLeApp.isDebugEnable();
            // scanning is known to be false here, so this returns false.
            return scanning;
        } else {
            BluetoothAdapter adapter = BluetoothLeApp.getBluetoothAdapter();
            if (adapter != null) {
                try {
                    // An exception leaves scanning false and falls through to the restart branch
                    // below.
                    scanning = adapter.startLeScan(scanCallback);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (scanning) {
                    handler.sendEmptyMessageDelayed(MSG_STOP_SCAN, scanPeriod);
                } else {
                    BluetoothLeApp.isDebugEnable();
                    // A refused start asks the app class to restart Bluetooth and returns false; a
                    // null adapter also returns false, without a restart.
                    BluetoothLeApp.restartBluetooth();
                }
            }
        }
        return scanning;
    }

    /**
     * Try to start scan, Should be run in UI Thread
     *
     * @param listener The callback listener for scanning event
     * @return Whether start success
     */
    @MainThread
    public boolean start(ScannerListener listener) {
        // Set before start() so it is in place when results arrive; if a scan is already running,
        // start() returns true and this listener replaces the current one.
        this.listener = listener;
        boolean result = start();
        if (!result) {
            // On failure the listener is dropped, so a later start() without a listener notifies
            // the registered listeners instead.
            this.listener = null;
        }
        return result;
    }

    @MainThread
    public void stop() {
        // Makes a repeated call, or a timer message arriving after a manual stop, do nothing.
        if (!scanning) {
            return;
        }
        try {
            BluetoothAdapter adapter = BluetoothLeApp.getBluetoothAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            }
            // Cleared before notifying, so the forwarder drops later adapter callbacks and a
            // listener may call start() again from onStop.
            scanning = false;
            // Removes the pending automatic stop so it cannot end a scan started later.
            handler.removeMessages(MSG_STOP_SCAN);
            notifyStop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A listener together with its filter; scan hits the filter rejects are not passed on.
     */
    static class ListenerWrapper {
        final ScannerListener listener;
        final DeviceFilter filter;

        ListenerWrapper(ScannerListener listener, DeviceFilter filter) {
            this.listener = listener;
            this.filter = filter;
        }

        void notifyScan(ScanDeviceWrapper device) {
            // A null filter passes every device.
            if (filter == null || filter.accept(device)) {
                listener.onScan(device);
            }
        }

        void notifyStop() {
            listener.onStop();
        }
    }
}
