/*
 * Keeps one process-wide connection and serializes its GATT reads and writes through an operation
 * queue. connect replaces any earlier connection and routes every stack callback through
 * coreGattCallback. That callback moves events to the main thread, ignores connection events of
 * replaced connections, updates connectionState and passes each event to a snapshot of the
 * registered listeners. Read, write and descriptor completions also release the next queued
 * operation, and a 3-second timeout does the same when the device never answers.
 * closeBluetoothGatt resets state, listeners and the queue before the stack is told to disconnect.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.conn.BleConnector;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The one GATT connection of the SDK, over android.bluetooth: LE scan, connect, service
 * discovery, and the BleConnector operations (read/write/notify) on that connection. GATT events
 * are passed to the connect callback and to every operation listener added with
 * addGattCallback; callbacks run on the main thread.
 */
@SuppressLint("MissingPermission")
public class MMBluetooth {

    private static final String TAG = "MMBluetooth";

    /**
     * The states are ordered so that isConnected can test connectionState >= STATE_CONNECTED,
     * which also counts STATE_SERVICES_DISCOVERED as connected.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_SERVICES_DISCOVERED = 4;

    private static MMBluetooth instance;

    private final Context context;
    private final BluetoothManager bluetoothManager;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Main-thread handler used for all callback delivery and for the operation timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Insertion-ordered and without duplicates. Adding the same listener twice has no effect (add
     * returns false), and listeners are called in the order they were added.
     */
    private final Set<BluetoothGattCallback> callbackList = new LinkedHashSet<>();

    private BluetoothGatt bluetoothGatt;
    private BluetoothDevice connectedDevice;
    private MMBleGattCallback connectCallback;
    private PeriodScanCallback currentScanCallback;
    /**
     * Scan and connection states share this field, so a running scan reads as not connected.
     */
    private int connectionState = STATE_DISCONNECTED;

    /**
     * A GATT read or write. Android runs one such operation at a time on a connection, so they
     * wait in a queue; execute starts it (false: it could not start), the answer of the device
     * (or a timeout) lets the next one run.
     */
    public interface GattOperation {
        boolean execute();

        void onNotStarted();
    }

    /**
     * Milliseconds an operation may run before the queue moves on without its answer.
     */
    private static final long OPERATION_TIMEOUT = 3000;
    private final ArrayDeque<GattOperation> operationQueue = new ArrayDeque<>();
    /**
     * True from the start of an operation until the queue is found empty; guarded by
     * operationQueue.
     */
    private boolean operationRunning = false;
    /**
     * Runs on the main handler when no completion arrived within OPERATION_TIMEOUT, and lets the
     * next operation start.
     */
    private final Runnable operationTimeout = new Runnable() {
        @Override
        public void run() {
            BleLog.w(TAG, "gatt operation timed out");
            operationDone();
        }
    };

    public static synchronized MMBluetooth getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, because the single instance lives
            // for the rest of the process.
            instance = new MMBluetooth(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private MMBluetooth(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter if the system service is unavailable. Either may be
        // null, and every adapter method checks for that.
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public Context getContext() {
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public int getConnectionState() {
        return connectionState;
    }

    // ---------------------------------------------------------------- adapter

    public boolean isEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Asks the user to turn Bluetooth on (from an Activity the answer comes back with
     * requestCode).
     */
    public void enableBluetoothIfDisabled(Context activity, int requestCode) {
        if (bluetoothAdapter == null || bluetoothAdapter.isEnabled()) {
            return;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Only an Activity can receive the result. Any other context needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity, and a null context does nothing.
        if (activity instanceof Activity) {
            ((Activity) activity).startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- scan

    /**
     * Starts an LE scan that ends by itself after the callback's timeout. An earlier scan of this
     * object is stopped first.
     */
    public boolean startLeScan(PeriodScanCallback callback) {
        if (bluetoothAdapter == null || callback == null) {
            return false;
        }
        // Only one tracked scan of this object runs at a time.
        if (currentScanCallback != null) {
            stopScan(currentScanCallback);
        }
        // The callback is wired and told the scan has started before the adapter is asked. If the
        // adapter refuses, the callback's handler messages are removed, and neither
        // currentScanCallback nor the state changes.
        callback.setMMBluetooth(this);
        callback.notifyScanStarted();
        boolean started = bluetoothAdapter.startLeScan(callback);
        if (started) {
            currentScanCallback = callback;
            connectionState = STATE_SCANNING;
        } else {
            callback.removeHandlerMsg();
        }
        BleLog.d(TAG, "startLeScan " + started);
        return started;
    }

    public boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (callback instanceof PeriodScanCallback) {
            return startLeScan((PeriodScanCallback) callback);
        }
        // Plain LE callbacks are started directly and are not tracked, so stopScan(null) does not
        // reach them.
        return bluetoothAdapter != null && bluetoothAdapter.startLeScan(callback);
    }

    /**
     * Stops the given scan; null stops the scan this object started last.
     */
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter.LeScanCallback toStop = callback != null ? callback : currentScanCallback;
        if (toStop instanceof PeriodScanCallback) {
            ((PeriodScanCallback) toStop).removeHandlerMsg();
        }
        if (toStop != null && bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(toStop);
        }
        // The state goes back only from SCANNING, so stopping a scan while connecting keeps the
        // connection state.
        if (toStop == currentScanCallback) {
            currentScanCallback = null;
            if (connectionState == STATE_SCANNING) {
                connectionState = STATE_DISCONNECTED;
            }
        }
    }

    // ---------------------------------------------------------------- connection

    /**
     * Connects to the device (the open connection to another device is closed first).
     */
    public synchronized BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, MMBleGattCallback callback) {
        BleLog.i(TAG, "connect name: " + device.getName() + " mac: " + device.getAddress() + " autoConnect: " + autoConnect);
        // A different device gets a full close, which drops listeners and queued operations. For
        // the same device only the old connection is closed, and listeners and the queue are kept.
        if (bluetoothGatt != null && connectedDevice != null && !device.getAddress().equals(connectedDevice.getAddress())) {
            closeBluetoothGatt();
        } else if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        connectCallback = callback;
        connectedDevice = device;
        connectionState = STATE_CONNECTING;
        // The new BluetoothGatt becomes current at once, so coreGattCallback ignores connection
        // events of the old one from then on.
        bluetoothGatt = device.connectGatt(context, autoConnect, coreGattCallback);
        return bluetoothGatt;
    }

    public boolean isConnected() {
        return connectionState >= STATE_CONNECTED;
    }

    public boolean isConnected(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        if (connectedDevice != null && device.getAddress().equals(connectedDevice.getAddress()) && isConnected()) {
            return true;
        }
        // Also true when the system reports a GATT link to the same address that this object's
        // state does not yet mark as connected.
        return bluetoothManager != null && bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
                && connectedDevice != null && device.getAddress().equals(connectedDevice.getAddress());
    }

    public boolean isServiceDiscoered() {
        return connectionState == STATE_SERVICES_DISCOVERED;
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public BleConnector newBleConnector() {
        return new BleConnector(this);
    }

    /**
     * Only the caller that finds the queue idle starts it, outside the lock. Later callers just
     * enqueue, and the running chain picks their operation up.
     */
    public void enqueueOperation(GattOperation operation) {
        synchronized (operationQueue) {
            operationQueue.add(operation);
            if (operationRunning) {
                return;
            }
            operationRunning = true;
        }
        runNextOperation();
    }

    private void runNextOperation() {
        // Loops past operations that fail to start: each gets onNotStarted, and the next is tried
        // at once until one starts or the queue is empty.
        while (true) {
            GattOperation next;
            synchronized (operationQueue) {
                next = operationQueue.poll();
                if (next == null) {
                    operationRunning = false;
                    return;
                }
                operationRunning = true;
            }
            boolean started;
            try {
                started = next.execute();
            } catch (Exception e) {
                BleLog.e(TAG, "gatt operation " + e);
                started = false;
            }
            if (started) {
                // Only a started operation arms the timeout. Either its completion callback or the
                // timeout then calls operationDone.
                handler.postDelayed(operationTimeout, OPERATION_TIMEOUT);
                return;
            }
            next.onNotStarted();
        }
    }

    private void operationDone() {
        // The pending timeout is cancelled so it cannot start another operation after this one
        // completed.
        handler.removeCallbacks(operationTimeout);
        runNextOperation();
    }

    private void clearOperations() {
        // An operation already running gets no further call, and the queued ones are discarded
        // without onNotStarted.
        handler.removeCallbacks(operationTimeout);
        synchronized (operationQueue) {
            operationQueue.clear();
            operationRunning = false;
        }
    }

    public boolean addGattCallback(BluetoothGattCallback callback) {
        synchronized (callbackList) {
            return callbackList.add(callback);
        }
    }

    public boolean removeGattCallback(BluetoothGattCallback callback) {
        synchronized (callbackList) {
            return callbackList.remove(callback);
        }
    }

    public void removeAllCallback() {
        synchronized (callbackList) {
            callbackList.clear();
        }
    }

    /**
     * Disconnects and closes the connection, and drops every operation listener.
     */
    public synchronized void closeBluetoothGatt() {
        // The connection is forgotten first: a stack may report the disconnection from inside
        // disconnect(), and that report must not reach the listeners (which close again).
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        connectedDevice = null;
        connectCallback = null;
        connectionState = STATE_DISCONNECTED;
        removeAllCallback();
        clearOperations();
        if (gatt != null) {
            // disconnect and close are guarded separately, so a failing disconnect still lets
            // close run.
            try {
                gatt.disconnect();
            } catch (Exception e) {
                BleLog.e(TAG, "disconnect " + e);
            }
            try {
                gatt.close();
            } catch (Exception e) {
                BleLog.e(TAG, "close " + e);
            }
        }
    }

    private BluetoothGattCallback[] listeners() {
        synchronized (callbackList) {
            // Dispatch iterates over a copy, so a listener may add or remove listeners while it is
            // being called.
            return callbackList.toArray(new BluetoothGattCallback[0]);
        }
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread and posts otherwise, so listeners are always
        // called on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            BleLog.i(TAG, "onConnectionStateChange status: " + status + " newState: " + newState);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Connection events from a connection that was replaced or closed are dropped,
                    // so they change neither the state nor any listener.
                    if (gatt != bluetoothGatt) {
                        return;
                    }
                    MMBleGattCallback callback = connectCallback;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        connectionState = STATE_CONNECTED;
                        if (callback != null) {
                            callback.onConnectSuccess(gatt, status);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        connectionState = STATE_DISCONNECTED;
                        if (callback != null) {
                            // Every disconnect, including one after a successful connection,
                            // reaches the connect callback as onConnectFailure.
                            callback.onConnectFailure(new ConnectException(gatt, status));
                        }
                    } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                        connectionState = STATE_CONNECTING;
                    }
                    for (BluetoothGattCallback c : listeners()) {
                        c.onConnectionStateChange(gatt, status, newState);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            BleLog.i(TAG, "onServicesDiscovered status: " + status);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // A failed discovery leaves the state at STATE_CONNECTED but is still passed
                    // on.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connectionState = STATE_SERVICES_DISCOVERED;
                    }
                    MMBleGattCallback callback = connectCallback;
                    if (callback != null) {
                        callback.onServicesDiscovered(gatt, status);
                    }
                    for (BluetoothGattCallback c : listeners()) {
                        c.onServicesDiscovered(gatt, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The queue is released before the listeners run, so an operation a listener
                    // enqueues goes behind any that were already waiting.
                    operationDone();
                    for (BluetoothGattCallback c : listeners()) {
                        c.onCharacteristicRead(gatt, characteristic, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    operationDone();
                    for (BluetoothGattCallback c : listeners()) {
                        c.onCharacteristicWrite(gatt, characteristic, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The value is copied now: the stack reuses the characteristic for the next packet.
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (value != null) {
                        // The copied bytes are put back before listeners read them on the main
                        // thread.
                        characteristic.setValue(value);
                    }
                    for (BluetoothGattCallback c : listeners()) {
                        c.onCharacteristicChanged(gatt, characteristic);
                    }
                }
            });
        }

        @Override
        public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    operationDone();
                    for (BluetoothGattCallback c : listeners()) {
                        c.onDescriptorRead(gatt, descriptor, status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    operationDone();
                    for (BluetoothGattCallback c : listeners()) {
                        c.onDescriptorWrite(gatt, descriptor, status);
                    }
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // RSSI reads do not go through the operation queue and do not release it.
                    for (BluetoothGattCallback c : listeners()) {
                        c.onReadRemoteRssi(gatt, rssi, status);
                    }
                }
            });
        }
    };
}
