/*
 * Runs GATT connection steps on one looper, mapping each GattConnector message constant to a
 * connector action. Because they share one looper, these steps run one at a time in posting order.
 * Timeout messages are not acted on here; they are turned into failure messages sent to
 * connector.handler. Success messages become state-change notifications.
 */
package cn.lorrovel.bluetoothle.connector;

import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_CLOSE;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_CONNECT;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_CONNECTED;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_CONNECT_FAILED;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_CONNECT_TIMEOUT;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_DISCONNECT;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_DISCOVER_FAILED;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_DISCOVER_SERVICES;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_DISCOVER_TIMEOUT;
import static cn.lorrovel.bluetoothle.connector.GattConnector.MSG_SERVICES_DISCOVERED;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

class ConnectHandler2 extends Handler {
    final GattConnector connector;

    public ConnectHandler2(GattConnector connector, Looper looper) {
        super(looper);
        this.connector = connector;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT:
                connector.doConnect();
                break;
            // The timeout does nothing directly; it sends MSG_CONNECT_FAILED to connector.handler,
            // which runs the shared failure path.
            case MSG_CONNECT_TIMEOUT:
                BluetoothLeApp.isDebugEnable();
                connector.handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                break;
            case MSG_DISCOVER_TIMEOUT:
                BluetoothLeApp.isDebugEnable();
                connector.handler.sendEmptyMessage(MSG_DISCOVER_FAILED);
                break;
            case MSG_DISCOVER_SERVICES:
                connector.doDiscoverServices();
                break;
            // MSG_CLOSE and MSG_DISCONNECT both pass true as closeGatt's second argument and
            // differ only in the first.
            case MSG_CLOSE:
                connector.closeGatt(true, true);
                break;
            case MSG_DISCONNECT:
                connector.closeGatt(false, true);
                break;
            // The failure is reported only when closeGatt(true, false) returns false; when it
            // returns true, nothing is reported here.
            case MSG_CONNECT_FAILED:
                if (!connector.closeGatt(true, false)) {
                    connector.onConnectFailed();
                } else {
                    BluetoothLeApp.isDebugEnable();
                }
                break;
            case MSG_DISCOVER_FAILED:
                connector.onDiscoverServicesFailed();
                break;
            // Success messages only notify listeners of the new state; no GATT call is made here.
            case MSG_CONNECTED:
                connector.notifyStateChanged(ConnectState.CONNECTED);
                break;
            case MSG_SERVICES_DISCOVERED:
                connector.notifyStateChanged(ConnectState.SERVICES_DISCOVERED);
                break;
            // Message codes not listed here are ignored.
            default:
        }
    }
}
