// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// a_2 is the BluetoothClient: b = write, d = notify, e = connect, h = connect status,
// c = search, f = register connect status listener, g = register Bluetooth state listener,
// disconnect. The work is done by BluetoothClientImpl on the platform GATT API.
package com.inuker.bluetooth.library;

import android.content.Context;

import com.inuker.bluetooth.library.j.k.BleNotifyResponse;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;
import com.inuker.bluetooth.library.l.SearchRequest;

import java.util.UUID;

public class a_2 {
    private final BluetoothClientImpl impl;

    public a_2(Context context) {
        impl = BluetoothClientImpl.getInstance(context);
    }

    public void e(String mac, com.inuker.bluetooth.library.j.i.BleConnectOptions options, com.inuker.bluetooth.library.j.k.BleConnectResponse response) {
        impl.connect(mac, options, response);
    }

    public void disconnect(String mac) {
        impl.disconnect(mac);
    }

    /** BluetoothProfile.STATE_CONNECTED (2) when the device is connected. */
    public int h(String mac) {
        return impl.getConnectStatus(mac);
    }

    public void b(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        impl.write(mac, service, character, value, response);
    }

    public void d(String mac, UUID service, UUID character, BleNotifyResponse response) {
        impl.notify(mac, service, character, response);
    }

    public void c(SearchRequest request, com.inuker.bluetooth.library.l.l.SearchResponse response) {
        impl.search(request, response);
    }

    public void stopSearch() {
        impl.stopSearch();
    }

    public void f(String mac, com.inuker.bluetooth.library.j.h.BleConnectStatusListener listener) {
        impl.registerConnectStatusListener(mac, listener);
    }

    public void g(com.inuker.bluetooth.library.j.h.BluetoothStateListener listener) {
        impl.registerBluetoothStateListener(listener);
    }
}
