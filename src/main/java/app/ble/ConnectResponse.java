/*
 * Receives the result of a BLE connect started by WatchSdk.connectDevice. On code 0 it records
 * whether the watch exposes the target service, saves the device info and, one second later, has
 * ConnectRetryTask subscribe to notifications. The connect listener is then told the code on every
 * result, success or not.
 */
package app.ble;

import android.os.Handler;

import app.ble.callback.ConnectStateListener;
import app.ble.callback.NotifyStateListener;
import app.data.BleLogger;
import app.data.HexUtils2;

class ConnectResponse implements com.inuker.bluetooth.library.j.k.BleConnectResponse {
    final WatchSdk watchSdk;
    final String deviceName;
    final String address;
    final NotifyStateListener notifyListener;
    final ConnectStateListener connectListener;

    ConnectResponse(WatchSdk watchSdk, String deviceName, String address, NotifyStateListener stateListener, ConnectStateListener stateListener2) {
        this.watchSdk = watchSdk;
        this.deviceName = deviceName;
        this.address = address;
        this.notifyListener = stateListener;
        this.connectListener = stateListener2;
    }

    @Override
    public void onResponse(int code, com.inuker.bluetooth.library.k.BleGattProfile services) {
        BleLogger.logDebug("connectDevice,connect Response");
        if (code == 0) {
            watchSdk.targetServiceFound = HexUtils2.hasTargetService(services);
            WatchSdk.deviceStorage.saveOadDeviceInfo(watchSdk.macAddress, deviceName, watchSdk.targetServiceFound);
            new Handler().postDelayed(new ConnectRetryTask(this), 1000L);
        }
        // On a failed connect, the flag passed here is whatever value the last successful connect
        // left in watchSdk.
        connectListener.connectState(code, services, watchSdk.targetServiceFound);
    }
}
