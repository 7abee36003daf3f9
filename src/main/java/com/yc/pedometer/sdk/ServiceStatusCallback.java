package com.yc.pedometer.sdk;

/**
 * Receives the state of the SDK's Bluetooth service; 39 means the service is bound and ready.
 */
public interface ServiceStatusCallback {
    void OnServiceStatuslt(int status);
}
