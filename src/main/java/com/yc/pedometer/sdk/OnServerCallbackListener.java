package com.yc.pedometer.sdk;

/**
 * Receives the outcome of asking the update server for the newest firmware.
 */
public interface OnServerCallbackListener {
    /**
     * Updates.onServerVersion calls this with status 1 once the server version is stored.
     */
    void OnServerCallback(int status);
}
