package com.alvalin.blecore.gatt;

/**
 * Result of one GATT read. onSuccess returns true when the caller wants the characteristic read
 * again (more data follows), false when the read is finished.
 */
public interface GattResultCallback {
    void onError(Throwable error);

    boolean onSuccess(byte[] data);
}
