package com.landicorp.lklB3;

/**
 * Connection result of the band. code: 1 connected, 2 connect failed, 3 disconnected, 255 the
 * band service was lost.
 */
public interface BluetoothConnectListener {
    /**
     * Code 1 and 2 come from connectDevice; code 3 comes from the close broadcast that LakalaBand
     * receives.
     */
    void isConnected(boolean isConnected, int code);
}
