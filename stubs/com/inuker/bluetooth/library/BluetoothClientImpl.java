// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): BluetoothClientImpl, the
// process-wide client behind BluetoothClient. It connects with BluetoothDevice.connectGatt, discovers
// services, writes characteristics, enables notifications (CCC descriptor 0x2902), searches with the
// BluetoothLeScanner and tells the registered listeners about connect and adapter state changes.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.j.h.BleConnectStatusListener;
import com.inuker.bluetooth.library.j.h.BluetoothStateListener;
import com.inuker.bluetooth.library.j.i.BleConnectOptions;
import com.inuker.bluetooth.library.j.k.BleConnectResponse;
import com.inuker.bluetooth.library.j.k.BleNotifyResponse;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;
import com.inuker.bluetooth.library.k.BleGattProfile;
import com.inuker.bluetooth.library.k.BleGattService;
import com.inuker.bluetooth.library.l.SearchRequest;
import com.inuker.bluetooth.library.l.SearchResult;
import com.inuker.bluetooth.library.l.l.SearchResponse;
import com.inuker.bluetooth.library.m.BluetoothLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClientImpl {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothClientImpl sInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> connectStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private BroadcastReceiver stateReceiver;
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;

    private BluetoothClientImpl(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized BluetoothClientImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothClientImpl(context);
        }
        return sInstance;
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Called when the adapter goes off: every connection is closed and reported disconnected. */
    public void onBluetoothOff() {
        List<Connection> all;
        synchronized (connections) {
            all = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (Connection c : all) {
            c.close(true);
        }
    }

    public int getConnectStatus(String mac) {
        Connection c;
        synchronized (connections) {
            c = connections.get(mac);
        }
        return c != null ? c.state : BluetoothProfile.STATE_DISCONNECTED;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            if (response != null) {
                response.onResponse(CODE_FAIL, null);
            }
            return;
        }
        Connection c;
        synchronized (connections) {
            c = connections.get(mac);
            if (c == null) {
                c = new Connection(adapter.getRemoteDevice(mac));
                connections.put(mac, c);
            }
        }
        if (c.state == BluetoothProfile.STATE_CONNECTED && c.profile != null) {
            if (response != null) {
                response.onResponse(CODE_SUCCESS, c.profile);
            }
            return;
        }
        c.connect(options, response);
    }

    public void disconnect(String mac) {
        Connection c;
        synchronized (connections) {
            c = connections.remove(mac);
        }
        if (c != null) {
            c.close(true);
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection c;
        synchronized (connections) {
            c = connections.get(mac);
        }
        if (c == null || !c.write(service, character, value, response)) {
            if (response != null) {
                response.onResponse(CODE_FAIL);
            }
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection c;
        synchronized (connections) {
            c = connections.get(mac);
        }
        if (c == null || !c.notify(service, character, response)) {
            if (response != null) {
                response.onResponse(CODE_FAIL);
            }
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (mac == null || listener == null) {
            return;
        }
        synchronized (connectStatusListeners) {
            List<BleConnectStatusListener> list = connectStatusListeners.get(mac);
            if (list == null) {
                list = new ArrayList<>();
                connectStatusListeners.put(mac, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (stateListeners) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
        if (stateReceiver == null && context != null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    int previous = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR);
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    List<BluetoothStateListener> list;
                    synchronized (stateListeners) {
                        list = new ArrayList<>(stateListeners);
                    }
                    for (BluetoothStateListener l : list) {
                        l.onInvoke(previous, state);
                    }
                }
            };
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    private void dispatchConnectStatus(final String mac, final int status) {
        final List<BleConnectStatusListener> list;
        synchronized (connectStatusListeners) {
            List<BleConnectStatusListener> l = connectStatusListeners.get(mac);
            list = l != null ? new ArrayList<>(l) : new ArrayList<BleConnectStatusListener>();
        }
        for (BleConnectStatusListener l : list) {
            l.onInvoke(mac, status);
        }
    }

    /** Runs the request's search tasks one after another with the platform LE scanner. */
    public void search(final SearchRequest request, final SearchResponse response) {
        stopSearch();
        BluetoothAdapter adapter = adapter();
        final BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            if (response != null) {
                response.onSearchCanceled();
            }
            return;
        }
        searchResponse = response;
        int total = 0;
        // BluetoothKit runs each task of the request in turn, and a task can be either a classic
        // or a BLE scan. This stub does otherwise: it adds up all the task durations and runs a
        // single LE scan for that total. Classic tasks are therefore scanned as LE, and
        // SearchResult never comes from classic discovery. For example, tasks of 3000, 5000 and
        // 2000 ms give one 10000 ms LE scan.
        for (Integer d : request.getTaskDurations()) {
            total += d;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (response != null && searchResponse == response) {
                    byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                    response.onDeviceFounded(new SearchResult(result.getDevice(), result.getRssi(), record));
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                if (searchResponse == response) {
                    scanCallback = null;
                    searchResponse = null;
                    if (response != null) {
                        response.onSearchCanceled();
                    }
                }
            }
        };
        final ScanCallback current = scanCallback;
        try {
            scanner.startScan(current);
        } catch (SecurityException e) {
            scanCallback = null;
            searchResponse = null;
            if (response != null) {
                response.onSearchCanceled();
            }
            return;
        }
        if (response != null) {
            response.onSearchStarted();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == current) {
                    try {
                        scanner.stopScan(current);
                    } catch (SecurityException ignored) {
                    }
                    scanCallback = null;
                    searchResponse = null;
                    if (response != null) {
                        response.onSearchStopped();
                    }
                }
            }
        }, Math.max(total, 1));
    }

    public void stopSearch() {
        ScanCallback cb = scanCallback;
        SearchResponse response = searchResponse;
        if (cb == null) {
            return;
        }
        scanCallback = null;
        searchResponse = null;
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            try {
                scanner.stopScan(cb);
            } catch (SecurityException ignored) {
            }
        }
        if (response != null) {
            response.onSearchCanceled();
        }
    }

    /** One device: its GATT client, state, pending requests and notify subscriptions. */
    private class Connection extends BluetoothGattCallback {
        final BluetoothDevice device;
        volatile int state = BluetoothProfile.STATE_DISCONNECTED;
        BluetoothGatt gatt;
        BleGattProfile profile;
        BleConnectResponse connectResponse;
        int retriesLeft;
        int timeoutMillis = 30000;
        Runnable timeout;
        final LinkedList<Runnable> queue = new LinkedList<>();
        boolean busy;
        final Map<UUID, BleWriteResponse> writeResponses = new HashMap<>();
        final Map<UUID, BleNotifyResponse> descriptorResponses = new HashMap<>();
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();

        Connection(BluetoothDevice device) {
            this.device = device;
        }

        void connect(BleConnectOptions options, BleConnectResponse response) {
            connectResponse = response;
            // Only the connect retry count and connect timeout are read from the options here.
            // BluetoothKit also takes a service discovery retry count and timeout; this stub
            // ignores them. One timer, started in open, covers both the link and service
            // discovery, and one retry budget covers both.
            retriesLeft = options != null ? options.getConnectRetry() : 0;
            timeoutMillis = options != null ? options.getConnectTimeout() : 30000;
            open();
        }

        private void open() {
            state = BluetoothProfile.STATE_CONNECTING;
            try {
                gatt = device.connectGatt(context, false, this);
            } catch (SecurityException e) {
                gatt = null;
            }
            if (gatt == null) {
                fail();
                return;
            }
            timeout = new Runnable() {
                @Override
                public void run() {
                    if (state != BluetoothProfile.STATE_CONNECTED || profile == null) {
                        closeGatt();
                        retryOrFail();
                    }
                }
            };
            handler.postDelayed(timeout, timeoutMillis);
        }

        private void retryOrFail() {
            if (retriesLeft > 0) {
                retriesLeft--;
                open();
            } else {
                fail();
            }
        }

        private void fail() {
            state = BluetoothProfile.STATE_DISCONNECTED;
            BleConnectResponse r = connectResponse;
            connectResponse = null;
            synchronized (connections) {
                if (connections.get(device.getAddress()) == this) {
                    connections.remove(device.getAddress());
                }
            }
            if (r != null) {
                r.onResponse(CODE_FAIL, null);
            }
        }

        private void closeGatt() {
            if (gatt != null) {
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (SecurityException ignored) {
                }
                gatt = null;
            }
        }

        void close(boolean report) {
            boolean wasConnected = state == BluetoothProfile.STATE_CONNECTED;
            if (timeout != null) {
                handler.removeCallbacks(timeout);
            }
            closeGatt();
            state = BluetoothProfile.STATE_DISCONNECTED;
            profile = null;
            queue.clear();
            busy = false;
            if (report && wasConnected) {
                dispatchConnectStatus(device.getAddress(), BleConnectStatusListener.STATUS_DISCONNECTED);
            }
        }

        private void enqueue(Runnable op) {
            synchronized (queue) {
                queue.add(op);
            }
            next();
        }

        private void next() {
            Runnable op;
            synchronized (queue) {
                if (busy || queue.isEmpty()) {
                    return;
                }
                busy = true;
                op = queue.poll();
            }
            op.run();
        }

        private void done() {
            synchronized (queue) {
                busy = false;
            }
            next();
        }

        private BluetoothGattCharacteristic find(UUID service, UUID character) {
            if (gatt == null) {
                return null;
            }
            BluetoothGattService s = gatt.getService(service);
            return s != null ? s.getCharacteristic(character) : null;
        }

        boolean write(final UUID service, final UUID character, final byte[] value, final BleWriteResponse response) {
            if (state != BluetoothProfile.STATE_CONNECTED || find(service, character) == null) {
                return false;
            }
            enqueue(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattCharacteristic ch = find(service, character);
                    boolean ok = false;
                    if (ch != null) {
                        writeResponses.put(character, response);
                        ch.setValue(value);
                        try {
                            ok = gatt.writeCharacteristic(ch);
                        } catch (SecurityException ignored) {
                        }
                    }
                    if (!ok) {
                        writeResponses.remove(character);
                        if (response != null) {
                            response.onResponse(CODE_FAIL);
                        }
                        done();
                    }
                }
            });
            return true;
        }

        boolean notify(final UUID service, final UUID character, final BleNotifyResponse response) {
            if (state != BluetoothProfile.STATE_CONNECTED || find(service, character) == null) {
                return false;
            }
            notifyResponses.put(service + "/" + character, response);
            enqueue(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattCharacteristic ch = find(service, character);
                    boolean ok = false;
                    if (ch != null) {
                        try {
                            ok = gatt.setCharacteristicNotification(ch, true);
                            BluetoothGattDescriptor d = ch.getDescriptor(CLIENT_CONFIG);
                            if (ok && d != null) {
                                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                descriptorResponses.put(character, response);
                                if (gatt.writeDescriptor(d)) {
                                    return;
                                }
                                descriptorResponses.remove(character);
                                ok = false;
                            }
                        } catch (SecurityException e) {
                            ok = false;
                        }
                    }
                    if (response != null) {
                        response.onResponse(ok ? CODE_SUCCESS : CODE_FAIL);
                    }
                    done();
                }
            });
            return true;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                state = BluetoothProfile.STATE_CONNECTED;
                boolean started;
                try {
                    started = g.discoverServices();
                } catch (SecurityException e) {
                    started = false;
                }
                if (!started) {
                    closeGatt();
                    retryOrFail();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasReady = profile != null;
                if (timeout != null) {
                    handler.removeCallbacks(timeout);
                }
                closeGatt();
                state = BluetoothProfile.STATE_DISCONNECTED;
                profile = null;
                if (connectResponse != null) {
                    retryOrFail();
                } else if (wasReady) {
                    synchronized (connections) {
                        if (connections.get(device.getAddress()) == this) {
                            connections.remove(device.getAddress());
                        }
                    }
                    dispatchConnectStatus(device.getAddress(), BleConnectStatusListener.STATUS_DISCONNECTED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (timeout != null) {
                handler.removeCallbacks(timeout);
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                closeGatt();
                retryOrFail();
                return;
            }
            List<BleGattService> services = new ArrayList<>();
            for (BluetoothGattService s : g.getServices()) {
                List<UUID> chars = new ArrayList<>();
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    chars.add(c.getUuid());
                }
                services.add(new BleGattService(s.getUuid(), chars));
            }
            profile = new BleGattProfile(services);
            BluetoothLog.d("connected " + device.getAddress() + " " + profile);
            BleConnectResponse r = connectResponse;
            connectResponse = null;
            dispatchConnectStatus(device.getAddress(), BleConnectStatusListener.STATUS_CONNECTED);
            if (r != null) {
                r.onResponse(CODE_SUCCESS, profile);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            BleWriteResponse r = writeResponses.remove(characteristic.getUuid());
            if (r != null) {
                r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAIL);
            }
            done();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyResponse r = descriptorResponses.remove(descriptor.getCharacteristic().getUuid());
            if (r != null) {
                r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAIL);
            }
            done();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            UUID service = characteristic.getService() != null ? characteristic.getService().getUuid() : null;
            BleNotifyResponse r = notifyResponses.get(service + "/" + characteristic.getUuid());
            if (r != null) {
                r.onNotify(service, characteristic.getUuid(), characteristic.getValue());
            }
        }
    }
}
