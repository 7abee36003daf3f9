package com.cyrevo.sdk.bt;

/**
 * Events of a BluetoothConnector, called on the connector's threads.
 */
public interface InnerBTListener {
    void connectFailed(String hardName, String address);

    void connectStart(String hardName, String address);

    void connectSuccess(String hardName, String address);

    void connecting(String hardName, String address);

    void disconnected(String hardName, String address);

    /** A frame received from the scale. */
    void notificationData(String hardName, byte[] buffer);

    void readWriteStatus(boolean isCanRead, boolean isCanWrite);

    /**
     * buffer is the frame as sent: LE reports it from the write callback, SPP right after
     * flushing.
     */
    void writeDataSuccess(String hardName, byte[] buffer);

    /**
     * Also used when the stack refuses a write before it reaches the link.
     */
    void writeDateFailed(String hardName, byte[] buffer);
}
