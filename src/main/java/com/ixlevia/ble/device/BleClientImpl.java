/*
 * Adapts a BluetoothClient to the BleClient interface, turning its numeric response codes into
 * calls on this package's callbacks. Direct connects and the scan-then-connect path both use
 * connectOptions and the one connectStateListener, which forwards disconnects to the single
 * ConnectCallback set by setConnectCallback. connectByAddress goes through scanForAddress, which
 * raises the scanning flag so stopScan ignores outside calls until ConnectScanListener finds the
 * address or sees the scan end. Characteristic calls parse the UUID strings with UUID.fromString,
 * so a malformed string throws IllegalArgumentException before anything is sent.
 */
package com.ixlevia.ble.device;

import android.content.Context;

import com.proton.bluetooth.BluetoothClient;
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
import com.ixlevia.ble.callback.CharacteristicCallback;
import com.ixlevia.ble.callback.ConnectCallback;
import com.ixlevia.ble.callback.NotifyCallback;
import com.ixlevia.ble.callback.ResultCallback;
import com.ixlevia.ble.callback.ScanCallback2;
import com.ixlevia.ble.callback.WriteCallback;
import com.ixlevia.ble.bean.BleDevice2;

import java.util.UUID;

/**
 * @tips : ble 操作impl
 */
public final class BleClientImpl implements BleClient {

    /**
     * Only one callback is held; it gets connect, failure and disconnect events for every address,
     * and setting it again replaces the previous one.
     */
    ConnectCallback connectCallback;
    /**
     * True from scanForAddress until ConnectScanListener sees a match or the scan end; while true,
     * stopScan returns without stopping the search.
     */
    boolean scanning;
    BluetoothClient bleClient;

    /**
     * Shared by connect and the scan-then-connect path: two connect retries and two service
     * discovery retries, each with a timeout value of 5000.
     */
    final BleConnectOptions connectOptions = new BleConnectOptions.Builder()
            .setConnectRetry(2)
            .setConnectTimeout(5000)
            .setServiceDiscoverTimeout(5000)
            .setServiceDiscoverRetry(2)
            .build();

    /**
     * One listener instance is registered for every address, and onDisconnect carries no address,
     * so the callback cannot tell which device dropped; status codes other than 32 are ignored.
     */
    final BleConnectStatusListener connectStateListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int connectStatus) {
            //32 为断开连接状态
            if (connectStatus == 32
                    && connectCallback != null)
                connectCallback.onDisconnect();
        }
    };

    public BleClientImpl(Context context) {
        bleClient = new BluetoothClient(context);
    }

    @Override
    public void setConnectCallback(ConnectCallback callback) {
        connectCallback = callback;
    }

    @Override
    public void startScan(ScanCallback2 callback, int overtime, String... names) {
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(overtime).build();
        bleClient.search(request, new SearchResponse() {
            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                searchResult.getAddress();
                // With no names, or the empty array scanForAddress passes, every result is
                // forwarded; otherwise a result is forwarded once on its first case-insensitive
                // name match and dropped if none matches.
                if (null != names && names.length > 0) {
                    for (String name : names) {
                        if (name.equalsIgnoreCase(searchResult.getName())) {
                            if (null != callback)
                                callback.onDeviceFound(new BleDevice2(searchResult.device, searchResult.rssi, searchResult.scanRecord));
                            return;
                        }
                    }
                } else if (null != callback)
                    callback.onDeviceFound(new BleDevice2(searchResult.device, searchResult.rssi, searchResult.scanRecord));
            }

            @Override
            public void onSearchStarted() {
                if (null != callback)
                    callback.onScanStart();
            }

            @Override
            public void onSearchStopped() {
                if (null != callback)
                    callback.onScanStopped();
            }

            @Override
            public void onSearchCanceled() {
                if (null != callback)
                    callback.onScanCanceled();
            }
        });
    }

    @Override
    public void disconnect(String address) {
        bleClient.disconnect(address);
    }

    @Override
    public void connect(String address) {
        // Registered before the attempt as well as after a success, so the listener is in place
        // even when no connect callback is set and the success branch is skipped.
        bleClient.registerConnectStatusListener(address, connectStateListener);
        bleClient.connect(address, connectOptions, new BleConnectResponse() {
            @Override
            public void onResponse(int code, Object data) {
                // With no connect callback the outcome is ignored and the success step on
                // bleClient.registerConnectStatusListener is skipped too.
                if (connectCallback != null) {
                    if (code == 0) {//成功
                        bleClient.registerConnectStatusListener(address, connectStateListener);
                        connectCallback.onConnectSuccess();
                    } else connectCallback.onConnectFaild();
                }
            }
        });
    }

    @Override
    public final void connectByAddress(String address) {
        // Connects only after a scan of 10 * 1000 = 10000 sees the address; if the scan ends
        // first, the connect callback gets onConnectFaild.
        scanForAddress(10 * 1000, address);
    }

    @Override
    public void readCharacteristic(String address, String serviceUUID, String characterUUID, final NotifyCallback callback) {
        bleClient.read(address, UUID.fromString(serviceUUID), UUID.fromString(characterUUID),
                new BleReadResponse() {
                    @Override
                    public void onResponse(int code, Object data) {
                        if (null != callback) {
                            // Code 0 hands data to onData after a cast to byte[], code -1 calls
                            // onStart, and any other code reaches no callback.
                            if (code == 0)
                                callback.onData((byte[]) data);
                            else if (code == -1)
                                callback.onStart();
                        }
                    }
                });
    }

    @Override
    public void disableNotify(String address, String serviceUUID, String characterUUID) {
        // Passes a null ResultCallback, so the unnotify result is never reported.
        disableNotifyWithCallback(address, serviceUUID, characterUUID, null);
    }

    @Override
    public void enableNotify(String address, String serviceUUID, String characterUUID, final CharacteristicCallback callback) {
        // Each notification is passed on with the address given to this method, not one taken from
        // the response.
        bleClient.notify(address, UUID.fromString(serviceUUID),
                UUID.fromString(characterUUID), new BleNotifyResponse() {

                    @Override
                    public void onNotify(UUID service
                            , UUID characteristic, byte[] data) {
                        if (callback != null) {
                            callback.onReceive(address, data);
                        }
                    }

                    @Override
                    public void onResponse(int code) {
                        if (callback != null) {
                            if (code == 0)
                                callback.onStop();
                            else callback.onStart();
                        }
                    }
                });
    }

    @Override
    public void writeCharacteristic(String address, String serviceUUID
            , String characterUUID, byte[] data, WriteCallback callback) {
        bleClient.write(address, UUID.fromString(serviceUUID), UUID.fromString(characterUUID), data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (null != callback) {
                    // Code 0 calls onStop and -1 calls onStart; for any other code the caller
                    // hears nothing.
                    if (code == 0)
                        callback.onStop();
                    else if (code == -1)
                        callback.onStart();
                }
            }
        });
    }

    public final void disableNotifyWithCallback(String mac, String strServiceUUID, String strIndicateUUID, final ResultCallback callback) {
        bleClient.unnotify(mac, UUID.fromString(strServiceUUID),
                UUID.fromString(strIndicateUUID), new BleUnnotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                        // The callback is told only when it is non-null: code 0 calls onStop and
                        // any other code calls onStart.
                        if (bleClient != null || callback != null) {
                            if (null != callback) {
                                if (code == 0) callback.onStop();
                                else callback.onStart();
                            }
                        }
                    }
                });
    }

    public final void scanForAddress(int overtime, String scanAddress) {
        // Set before the scan starts so a stopScan call made meanwhile leaves this search running.
        scanning = true;
        // No names are passed, so every device found reaches ConnectScanListener, which does the
        // address match itself.
        startScan(new ConnectScanListener(this, scanAddress), overtime);
    }

    @Override
    public void stopScan() {
        // Returns while an address scan is in progress; ConnectScanListener clears scanning first
        // so that its own call here reaches stopSearch.
        if (scanning) return;
        bleClient.stopSearch();
    }

    @Override
    public boolean isConnected(String address) {
        int state = bleClient.getConnectStatus(address);
        // True only when the library reports status 2 for the address; any other status counts as
        // not connected.
        return state == 2;
    }

    /**
     * Scan callback for scanForAddress: connects to the first result whose address matches and
     * reports failure through the outer connect callback if the scan ends without a match.
     */
    final class ConnectScanListener extends ScanCallback2 {

        final String address;
        /**
         * Set before the scan is stopped, so a stop or cancel that follows a match does not also
         * report onConnectFaild.
         */
        private boolean found;
        final BleClientImpl outer;

        ConnectScanListener(BleClientImpl bleClientImpl, String as) {
            super();
            this.outer = bleClientImpl;
            this.address = as;
        }

        @Override
        public final void onDeviceFound(BleDevice2 bd) {
            if (bd != null && address.equalsIgnoreCase(bd.getDevice().getAddress())) {
                found = true;
                outer.scanning = false;
                outer.stopScan();
                // Same registration and options as connect, but the outcome goes to
                // ConnectResultListener, which also holds the found device.
                outer.bleClient.registerConnectStatusListener(address, outer.connectStateListener);
                outer.bleClient.connect(address, outer.connectOptions, new ConnectResultListener(this, bd));
            }
        }

        @Override
        public final void onScanCanceled() {
            outer.scanning = false;
            // Both cancel and stop clear scanning so later stopScan calls work again; failure is
            // reported only if no match was seen.
            if (outer.connectCallback != null && !found)
                outer.connectCallback.onConnectFaild();
        }

        @Override
        public final void onScanStopped() {
            outer.scanning = false;
            if (outer.connectCallback != null && !found)
                outer.connectCallback.onConnectFaild();
        }

        final class ConnectResultListener implements BleConnectResponse {
            final BleDevice2 device;
            final ConnectScanListener scanListener;

            ConnectResultListener(ConnectScanListener connectScan, BleDevice2 bd) {
                this.scanListener = connectScan;
                this.device = bd;
            }

            @Override
            public final void onResponse(int code, Object obj) {
                // With no connect callback the result is dropped, and a success does not
                // re-register the status listener.
                if (this.scanListener.outer.connectCallback != null) {
                    if (code == 0) {
                        this.scanListener.outer.bleClient.registerConnectStatusListener(this.scanListener.address,
                                this.scanListener.outer.connectStateListener);
                        // On success both onConnectSuccess overloads run, first the one without
                        // arguments, then the one taking the device found by the scan.
                        this.scanListener.outer.connectCallback.onConnectSuccess();
                        this.scanListener.outer.connectCallback.onConnectSuccess(device);
                    } else {
                        this.scanListener.outer.connectCallback.onConnectFaild();
                    }
                }
            }
        }
    }
}
