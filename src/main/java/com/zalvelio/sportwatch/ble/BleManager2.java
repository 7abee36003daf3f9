/*
 * Keeps the one BLE link to a watch and reports its state to callers. connect opens a GATT link,
 * and gattCallback asks for service discovery once connected. The link counts as up only when
 * discovery succeeds and the Transport accepts the GATT, which posts result 0; failures and drops
 * post -1. notifyConnect delivers every result on the main thread, first to the connect call's own
 * callback and then to the registered ones. The gatt field names the live link, so events from any
 * other GATT are ignored.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.zalvelio.sportwatch.ble.callback.BleDeviceInfo;
import com.zalvelio.sportwatch.ble.callback.ConnectCallback;
import com.zalvelio.sportwatch.ble.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Core of the watch SDK: the application context, the main-thread handler, the worker pool for
 * tasks and the one GATT link (with its Transport). Connection results go to the callback of the
 * connect call and to every registered callback, on the main thread.
 */
public final class BleManager2 {
    /**
     * Set once by init to the application context; it is null before init, and both connect and
     * requestBluetoothOn use it.
     */
    private static Context context;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static BleManager2 instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Transport transport = new Transport(mainHandler);
    /**
     * Copy-on-write, so notifyConnect can iterate on the main thread while callbacks are added or
     * removed on other threads; each loop sees a snapshot.
     */
    private final List<ConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();
    /**
     * The live link, or null; it is set to null before a link is closed, so late GATT events for
     * that link fail the g != gatt check.
     */
    private BluetoothGatt gatt;
    private BleDeviceInfo deviceInfo;
    /**
     * The callback of the connect still waiting for its result; it is cleared when it is handed a
     * result, so it hears one result from this class per connect.
     */
    private ConnectCallback pendingCallback;
    private boolean connected = false;

    static synchronized void init(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static synchronized BleManager2 getInstance() {
        if (instance == null) {
            instance = new BleManager2();
        }
        return instance;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Transport getTransport() {
        return transport;
    }

    public BleDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    void registerConnectCallback(ConnectCallback callback) {
        if (callback != null && !connectCallbacks.contains(callback)) {
            connectCallbacks.add(callback);
        }
    }

    void unregisterConnectCallback(ConnectCallback callback) {
        connectCallbacks.remove(callback);
    }

    /**
     * Switches the adapter on and tells the callback when it is on (or that it could not be).
     */
    void requestBluetoothOn(final BluetoothOpenCallback callback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            callback.onOpen(false);
            return;
        }
        if (adapter.isEnabled()) {
            callback.onOpen(true);
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only the final states end the wait, and the turning-on and turning-off states in
                // between are ignored; the receiver unregisters itself before reporting, so it
                // reports once.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    c.unregisterReceiver(this);
                    callback.onOpen(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // When enable returns false no state change will follow, so the receiver is removed here
        // and the failure is reported at once.
        if (!adapter.enable()) {
            context.unregisterReceiver(receiver);
            callback.onOpen(false);
        }
    }

    /**
     * Connects to the watch; an existing link to another watch is dropped first, a link to the same
     * watch is reported as connected at once.
     */
    public synchronized void connect(final BleDeviceInfo info, final ConnectCallback callback) {
        if (info == null || info.getDevice() == null) {
            notifyConnect(callback, -1, info);
            return;
        }
        // For the same watch by address while connected, only the info object is replaced and 0 is
        // reported; the link itself is left as it is.
        if (connected && deviceInfo != null && deviceInfo.getDevice().getAddress().equals(info.getDevice().getAddress())) {
            deviceInfo = info;
            notifyConnect(callback, 0, info);
            return;
        }
        // Drops any earlier link first; if that link was up or still pending, its -1 is posted
        // before this connect's own result.
        disconnect();
        deviceInfo = info;
        pendingCallback = callback;
        BluetoothDevice device = info.getDevice();
        Log.info("connect " + device.getAddress());
        gatt = device.connectGatt(context, false, gattCallback);
        if (gatt == null) {
            pendingCallback = null;
            notifyConnect(callback, -1, info);
        }
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            BluetoothGatt g = gatt;
            // Cleared before disconnect and close, so the disconnect event for g is ignored by
            // gattCallback and not reported a second time.
            gatt = null;
            g.disconnect();
            g.close();
            transport.detach();
            boolean wasConnected = connected;
            connected = false;
            ConnectCallback callback = pendingCallback;
            pendingCallback = null;
            // Reports -1 only when a link was up or a connect was still waiting; deviceInfo keeps
            // the last watch, so listeners see which one dropped.
            if (wasConnected || callback != null) {
                notifyConnect(callback, -1, deviceInfo);
            }
        }
    }

    private void notifyConnect(final ConnectCallback direct, final int state, final BleDeviceInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The direct callback is told first, and the registered ones follow with the
                // direct one skipped, so a callback that is both passed and registered hears each
                // result once.
                if (direct != null) {
                    direct.onConnect(state, info);
                }
                for (ConnectCallback callback : connectCallbacks) {
                    if (callback != direct) {
                        callback.onConnect(state, info);
                    }
                }
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (BleManager2.this) {
                if (g != gatt) {
                    return;
                }
                // Being connected is not yet enough, because the link counts as up only after
                // onServicesDiscovered; a connected state with a failing status falls through and
                // does nothing here.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // On a remote drop or a failed attempt, the link is torn down under the lock
                    // and -1 goes to the waiting connect, if any, and to the registered callbacks.
                    gatt = null;
                    g.close();
                    transport.detach();
                    ConnectCallback callback = pendingCallback;
                    pendingCallback = null;
                    connected = false;
                    notifyConnect(callback, -1, deviceInfo);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (BleManager2.this) {
                if (g != gatt) {
                    return;
                }
                // Taken before the branch, so the waiting callback is told exactly once whichever
                // way discovery ends.
                ConnectCallback callback = pendingCallback;
                pendingCallback = null;
                if (status == BluetoothGatt.GATT_SUCCESS && transport.attach(g)) {
                    connected = true;
                    notifyConnect(callback, 0, deviceInfo);
                } else {
                    // gatt is cleared first, so the disconnected event that follows g.disconnect()
                    // is ignored and -1 is posted only here.
                    gatt = null;
                    g.disconnect();
                    g.close();
                    notifyConnect(callback, -1, deviceInfo);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Runs without the lock; only packets from Transport.NOTIFY_UUID reach the Transport,
            // and other characteristics are dropped.
            if (Transport.NOTIFY_UUID.equals(characteristic.getUuid())) {
                transport.onPacket(characteristic.getValue());
            }
        }
    };
}
