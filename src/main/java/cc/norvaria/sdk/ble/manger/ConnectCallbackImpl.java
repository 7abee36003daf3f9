/*
 * Each callback looks up connector.listener at the moment of the call, so a replaced listener gets
 * the next event and a null listener silently drops events. The five frame-level callbacks at the
 * end reuse the older callbacks and so inherit their null check.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * Passes the events of a BleGattManager on to the service callback of its DeviceConnector.
 * A finished bond counts as the connection the client asked for (onConnected); a plain connect
 * is the automatic reconnect (onReconnect). Reassembled data frames go to the client as command
 * results, attribute replies as command data.
 */
final class ConnectCallbackImpl implements ConnectCallback {
    private final DeviceConnector connector;

    ConnectCallbackImpl(DeviceConnector connector) {
        this.connector = connector;
    }

    private ServiceCallback target() {
        return connector.listener;
    }

    @Override
    public void onPacket(byte[] bytes) {
        if (target() != null) {
            target().onPacket(bytes);
        }
    }

    @Override
    public void onRawPacket(byte[] bytes) {
        if (target() != null) {
            target().onRawPacket(bytes);
        }
    }

    @Override
    public void onNotify(byte[] bytes) {
        if (target() != null) {
            target().onNotify(bytes);
        }
    }

    @Override
    public void onAck(byte[] bytes) {
        if (target() != null) {
            target().onAck(bytes);
        }
    }

    @Override
    public void onCommandData(short s, byte[] bytes) {
        if (target() != null) {
            target().onCommandData(s, bytes);
        }
    }

    @Override
    public void onCommandResult(byte[] bytes) {
        if (target() != null) {
            target().onCommandResult(bytes);
        }
    }

    @Override
    public void onDisconnected() {
        if (target() != null) {
            target().onDisconnected();
        }
    }

    /**
     * Reported to the listener as onReconnect, the same as the onReconnect callback below, so the
     * listener cannot tell the two apart.
     */
    @Override
    public void onConnected(DeviceInfo deviceInfo) {
        if (target() != null) {
            target().onReconnect(deviceInfo);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (target() != null) {
            target().handleMessage(message);
        }
    }

    @Override
    public void onReconnect(DeviceInfo deviceInfo) {
        if (target() != null) {
            target().onReconnect(deviceInfo);
        }
    }

    /**
     * Only this callback produces the listener's onConnected.
     */
    @Override
    public void onBonded(DeviceInfo deviceInfo) {
        if (target() != null) {
            target().onConnected(deviceInfo);
        }
    }

    @Override
    public void onFrameData(byte[] frame) {
        // Routed through onCommandResult, so the listener cannot tell a frame from a command
        // result.
        onCommandResult(frame);
    }

    @Override
    public void onStatus(byte[] status) {
        // Status bytes reach the listener's onNotify unchanged.
        onNotify(status);
    }

    @Override
    public void onAttribute(short attribute, byte[] value) {
        // The attribute id passes as the short argument of onCommandData, for example 0x42 with
        // its two version bytes.
        onCommandData(attribute, value);
    }

    @Override
    public void onEventFrame(byte[] frame) {
        // Event frames reach onPacket and device flags reach onRawPacket below; both keep the byte
        // array as given.
        onPacket(frame);
    }

    @Override
    public void onDeviceFlags(byte[] flags) {
        onRawPacket(flags);
    }
}
