package com.garmetor.wristband.connection;

import android.bluetooth.BluetoothDevice;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.model.BandInfo;

/**
 * Connects the wristband: bindDevice for a user the band does not know yet, connect for a bound one.
 */
public interface WristbandHandler {
    void addConnectionListener(ConnectionListener listener);

    void removeConnectionListener(ConnectionListener listener);

    /**
     * Takes the strategy type from the BLE connector library.
     */
    void setTryTimeStrategy(TryTimeStrategy strategy);

    void close();

    void connect(BluetoothDevice device, BandInfo info);

    /**
     * info supplies the user id, body data and settings that the handshake writes to the band; see
     * BandInfo.
     */
    void bindDevice(BluetoothDevice device, BandInfo info);

    /** The link is up and the handshake is done. */
    boolean isFullyConnected();
}
