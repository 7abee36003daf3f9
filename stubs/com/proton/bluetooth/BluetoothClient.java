// Stand-in for com.proton.bluetooth.BluetoothClient (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the Bluetooth client, on the platform GATT API. connect (with options),
// disconnect, registerConnectStatusListener, getConnectStatus (2 when connected), search (BLE),
// stopSearch, read, write, notify and unnotify.
package com.proton.bluetooth;

import android.annotation.SuppressLint;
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
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.proton.bluetooth.j.h.BleConnectStatusListener;
import com.proton.bluetooth.j.i.BleConnectOptions;
import com.proton.bluetooth.j.k.BleConnectResponse;
import com.proton.bluetooth.j.k.BleNotifyResponse;
import com.proton.bluetooth.j.k.BleReadResponse;
import com.proton.bluetooth.j.k.BleUnnotifyResponse;
import com.proton.bluetooth.j.k.BleWriteResponse;
import com.proton.bluetooth.l.SearchRequest;
import com.proton.bluetooth.l.SearchResult;
import com.proton.bluetooth.l.l.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class BluetoothClient {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAIL = -1;
    private static final int STATUS_CONNECTED = 16;
    private static final int STATUS_DISCONNECTED = 32;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;
    private final Runnable stopSearchTask = new Runnable() {
        @Override
        public void run() {
            finishSearch(false);
        }
    };

    public BluetoothClient(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    // ---------------------------------------------------------------- connect

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || context == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            if (response != null) response.onResponse(CODE_FAIL, null);
            return;
        }
        Link link;
        synchronized (links) {
            link = links.get(mac);
            if (link == null) {
                link = new Link(mac, adapter.getRemoteDevice(mac));
                links.put(mac, link);
            }
        }
        if (link.state == BluetoothProfile.STATE_CONNECTED && link.servicesReady) {
            if (response != null) response.onResponse(CODE_SUCCESS, null);
            return;
        }
        link.connect(options, response);
    }

    public void disconnect(String mac) {
        Link link;
        synchronized (links) {
            link = links.remove(mac);
        }
        if (link != null) link.close(true);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (mac == null || listener == null) return;
        synchronized (statusListeners) {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list == null) {
                list = new ArrayList<>();
                statusListeners.put(mac, list);
            }
            if (!list.contains(listener)) list.add(listener);
        }
    }

    public int getConnectStatus(String mac) {
        Link link;
        synchronized (links) {
            link = links.get(mac);
        }
        return link != null ? link.state : BluetoothProfile.STATE_DISCONNECTED;
    }

    private void dispatchStatus(final String mac, final int status) {
        final List<BleConnectStatusListener> list;
        synchronized (statusListeners) {
            List<BleConnectStatusListener> l = statusListeners.get(mac);
            list = l != null ? new ArrayList<>(l) : new ArrayList<BleConnectStatusListener>();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BleConnectStatusListener l : list) l.onConnectStatusChanged(mac, status);
            }
        });
    }

    // ---------------------------------------------------------------- data

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        Link link = link(mac);
        BluetoothGattCharacteristic c = link != null ? link.find(service, character) : null;
        if (c == null || !link.gatt.readCharacteristic(c)) {
            if (response != null) response.onResponse(CODE_FAIL, null);
            return;
        }
        link.readResponses.put(character, response);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Link link = link(mac);
        BluetoothGattCharacteristic c = link != null ? link.find(service, character) : null;
        if (c == null) {
            if (response != null) response.onResponse(CODE_FAIL);
            return;
        }
        c.setValue(value);
        // Reads and writes go straight to the platform GATT object, without the per-device request
        // queue BluetoothKit keeps. A second call for the same characteristic, made before the
        // first callback arrives, replaces the stored response.
        link.writeResponses.put(character, response);
        if (!link.gatt.writeCharacteristic(c)) {
            link.writeResponses.remove(character);
            if (response != null) response.onResponse(CODE_FAIL);
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Link link = link(mac);
        if (link == null || !link.setNotify(service, character, true)) {
            if (response != null) response.onResponse(CODE_FAIL);
            return;
        }
        link.notifyResponses.put(character, response);
        // Success is answered at once, and the result of the descriptor write is not checked.
        // BluetoothKit answers only once the descriptor write completes.
        if (response != null) response.onResponse(CODE_SUCCESS);
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        Link link = link(mac);
        if (link == null || !link.setNotify(service, character, false)) {
            if (response != null) response.onResponse(CODE_FAIL);
            return;
        }
        link.notifyResponses.remove(character);
        if (response != null) response.onResponse(CODE_SUCCESS);
    }

    private Link link(String mac) {
        synchronized (links) {
            Link link = links.get(mac);
            return link != null && link.gatt != null ? link : null;
        }
    }

    // ---------------------------------------------------------------- search

    public void search(SearchRequest request, final SearchResponse response) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            if (response != null) {
                response.onSearchStarted();
                response.onSearchCanceled();
            }
            return;
        }
        finishSearch(true);
        searchResponse = response;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchResponse == response && response != null) {
                            byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                            response.onDeviceFounded(new SearchResult(result.getDevice(), result.getRssi(), record));
                        }
                    }
                });
            }
        };
        if (response != null) response.onSearchStarted();
        scanner.startScan(scanCallback);
        // A search here is one BLE scan, stopped after request.duration ms, or after 10000 ms when
        // there is no request. BluetoothKit instead runs the request's search tasks one after
        // another.
        handler.postDelayed(stopSearchTask, request != null ? request.duration : 10000);
    }

    public void stopSearch() {
        finishSearch(true);
    }

    private void finishSearch(boolean canceled) {
        handler.removeCallbacks(stopSearchTask);
        if (scanCallback != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
            if (scanner != null) scanner.stopScan(scanCallback);
            scanCallback = null;
        }
        SearchResponse response = searchResponse;
        searchResponse = null;
        if (response != null) {
            if (canceled) response.onSearchCanceled();
            else response.onSearchStopped();
        }
    }

    // ---------------------------------------------------------------- one device

    private final class Link extends BluetoothGattCallback {
        final String mac;
        final BluetoothDevice device;
        BluetoothGatt gatt;
        volatile int state = BluetoothProfile.STATE_DISCONNECTED;
        volatile boolean servicesReady;
        int retriesLeft;
        int timeout = 30000;
        BleConnectResponse connectResponse;
        final Map<UUID, BleReadResponse> readResponses = new HashMap<>();
        final Map<UUID, BleWriteResponse> writeResponses = new HashMap<>();
        final Map<UUID, BleNotifyResponse> notifyResponses = new HashMap<>();
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                retryOrFail();
            }
        };

        Link(String mac, BluetoothDevice device) {
            this.mac = mac;
            this.device = device;
        }

        void connect(BleConnectOptions options, BleConnectResponse response) {
            this.connectResponse = response;
            // Only the connect retry count and time-out are taken from the options. BluetoothKit
            // also gives service discovery its own retries and time-out; here a failed discovery
            // uses up a connect retry instead.
            this.retriesLeft = options != null ? options.connectRetry : 0;
            this.timeout = options != null ? options.connectTimeout : 30000;
            open();
        }

        private void open() {
            state = BluetoothProfile.STATE_CONNECTING;
            servicesReady = false;
            gatt = device.connectGatt(context, false, this);
            handler.postDelayed(timeoutTask, timeout);
        }

        private void retryOrFail() {
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            if (retriesLeft > 0) {
                retriesLeft--;
                open();
                return;
            }
            state = BluetoothProfile.STATE_DISCONNECTED;
            answerConnect(CODE_FAIL);
        }

        private void answerConnect(int code) {
            handler.removeCallbacks(timeoutTask);
            BleConnectResponse r = connectResponse;
            connectResponse = null;
            // Every connect answer in this stub carries a null profile, even on success.
            // BluetoothKit's success answer hands over the discovered BleGattProfile.
            if (r != null) r.onResponse(code, null);
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            if (gatt == null) return null;
            BluetoothGattService s = gatt.getService(service);
            return s != null ? s.getCharacteristic(character) : null;
        }

        boolean setNotify(UUID service, UUID character, boolean enable) {
            BluetoothGattCharacteristic c = find(service, character);
            if (c == null || !gatt.setCharacteristicNotification(c, enable)) return false;
            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
            if (d != null) {
                boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
                d.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                        : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(d);
            }
            return true;
        }

        void close(boolean report) {
            handler.removeCallbacks(timeoutTask);
            boolean wasConnected = state == BluetoothProfile.STATE_CONNECTED;
            state = BluetoothProfile.STATE_DISCONNECTED;
            servicesReady = false;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            if (report && wasConnected) dispatchStatus(mac, STATUS_DISCONNECTED);
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        state = BluetoothProfile.STATE_CONNECTED;
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (connectResponse != null) {
                            retryOrFail();
                        } else {
                            close(true);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        servicesReady = true;
                        answerConnect(CODE_SUCCESS);
                        dispatchStatus(mac, STATUS_CONNECTED);
                    } else {
                        retryOrFail();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
            final BleReadResponse r = readResponses.remove(c.getUuid());
            final byte[] value = c.getValue();
            if (r != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAIL, value);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
            final BleWriteResponse r = writeResponses.remove(c.getUuid());
            if (r != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAIL);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic c) {
            final BleNotifyResponse r = notifyResponses.get(c.getUuid());
            final byte[] value = c.getValue();
            final UUID service = c.getService() != null ? c.getService().getUuid() : null;
            if (r != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r.onNotify(service, c.getUuid(), value);
                    }
                });
            }
        }
    }
}
