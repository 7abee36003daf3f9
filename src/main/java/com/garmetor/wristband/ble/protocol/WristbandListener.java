/*
 * Callbacks that WristbandManager raises for connection changes, parsed band data and command
 * status. onConnected, onDisconnected and onNotifyChanged have empty bodies. Every other callback
 * runs throw null, which raises NullPointerException unless a subclass overrides it.
 */
package com.garmetor.wristband.ble.protocol;

import com.garmetor.wristband.model.BandDevice;
import com.garmetor.wristband.model.BandEvent;
import com.garmetor.wristband.model.Record;
import com.garmetor.wristband.model.config.Status;

import java.util.List;

public class WristbandListener {

    public void onRawData(byte[] rawData) {
        throw null;
    }

    public void onDisconnected() {

    }

    public void onConnected() {

    }

    public void onControlConfirmed() {
        throw null;
    }

    public void onSettingsConfirmed() {
        throw null;
    }

    public void onRemoteEvent() {
        throw null;
    }

    public void onRecordsReceived(List<Record> records) {
        throw null;
    }

    /**
     * statusCode is the nonzero code that WristbandManager maps from a sent packet's command id
     * and key.
     */
    public void onCommandStatus(boolean hasMore, int statusCode) {
        throw null;
    }

    public void onVersionReceived(int mainVersion, int subVersion) {
        throw null;
    }

    public void onNotifyChanged(boolean hasDeviceNotify, boolean hasAppNotify) {

    }

    /**
     * error is the result payload's second byte when success is false, and 0 otherwise.
     */
    public void onResult(boolean success, int error) {
        throw null;
    }

    public void onDeviceReceived(BandDevice device) {
        throw null;
    }

    public void onDataSummary(int step, int distance, int calories, int maxHeartRate, int minHeartRate) {
        throw null;
    }

    public void onStatusReceived(Status status) {
        throw null;
    }

    public void onEventReceived(BandEvent event) {
        throw null;
    }
}
