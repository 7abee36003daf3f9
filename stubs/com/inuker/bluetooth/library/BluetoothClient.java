// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served): the BluetoothClient, with
// connect, disconnect, getConnectStatus, write, notify, search, stopSearch and the connect status and
// Bluetooth state listeners. The work is done by BluetoothClientImpl on the platform GATT API.
package com.inuker.bluetooth.library;

import android.content.Context;

import com.inuker.bluetooth.library.j.h.BleConnectStatusListener;
import com.inuker.bluetooth.library.j.h.BluetoothStateListener;
import com.inuker.bluetooth.library.j.i.BleConnectOptions;
import com.inuker.bluetooth.library.j.k.BleConnectResponse;
import com.inuker.bluetooth.library.j.k.BleNotifyResponse;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;
import com.inuker.bluetooth.library.l.SearchRequest;
import com.inuker.bluetooth.library.l.l.SearchResponse;

import java.util.UUID;

/**
 * Passes every call straight to the shared BluetoothClientImpl and offers only part of the
 * BluetoothKit client: read, unnotify and readRssi, which the library's BluetoothClient has, are
 * absent from this stub.
 */
public class BluetoothClient {
    private final BluetoothClientImpl impl;

    public BluetoothClient(Context context) {
        impl = BluetoothClientImpl.getInstance(context);
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        impl.connect(mac, options, response);
    }

    public void disconnect(String mac) {
        impl.disconnect(mac);
    }

    /** BluetoothProfile.STATE_CONNECTED (2) when the device is connected. */
    public int getConnectStatus(String mac) {
        return impl.getConnectStatus(mac);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        impl.write(mac, service, character, value, response);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        impl.notify(mac, service, character, response);
    }

    public void search(SearchRequest request, SearchResponse response) {
        impl.search(request, response);
    }

    public void stopSearch() {
        impl.stopSearch();
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        impl.registerConnectStatusListener(mac, listener);
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        impl.registerBluetoothStateListener(listener);
    }
}
