/*
 * Receives protocol-level events: decoded MessagePack messages, service discovery, readiness,
 * state and status changes, and notify, descriptor and characteristic results. Eight methods are
 * abstract and must be implemented. The start, stop, progress, raw-data, read, write and RSSI
 * hooks do nothing by default, so a subclass overrides only the ones it uses.
 */
package com.alvalin.blecore.callback;

import org.msgpack.value.Value;

public abstract class ProtocolCallback implements BaseCallback {
    public abstract void onMessage(Value msg);
    public abstract void onServicesDiscovered();
    public abstract void onReady();
    public void onStart() {

    }

    public void onStop() {

    }

    public abstract void onStateChanged(int newState);

    public abstract void onStatusChanged(int status);

    public abstract void onNotifyChanged(String charUuid, boolean notifyEnable);

    public abstract void onDescriptorChanged(int status);

    public abstract void onCharacteristicResult(String charUuid, int status);

    public void onProgress(int percent) {

    }

    public void onRawData(byte[] data) {

    }

    public void onReadResult(int status) {

    }

    public void onWriteResult(int status) {

    }

    public void onRssiChanged(int rssi) {

    }
}
