package com.cyrevo.sdk;

/**
 * Scan and connection state of the scale, delivered on the service's handler thread.
 */
public interface BTStatusListener {
    void onDisconnected();

    /**
     * find is false when the scan ended without an accepted device.
     */
    void onScanEnd(boolean find);

    void onScanStart();

    void onConnecting();

    /**
     * hardName is empty, not null, when the device reports no name.
     */
    void onConnectSuccess(String hardName, String address);

    void onConnectStart();

    void onConnectFailed();

    /** The link can (or can no longer) be read and written; commands may be sent once both are true. */
    void onReadWriteStatus(boolean isCanRead, boolean isCanWrite);
}
