/*
 * Empty callback hooks for wristband replies, band-initiated actions, sync results and real-time
 * streams; WristbandService.addWristbandListener takes instances of it. The class is abstract
 * without any abstract method, so it must be subclassed (often anonymously) but needs no override.
 * A hook left unoverridden silently drops its event, so nothing signals an event the subscriber
 * forgot.
 */
package com.garmetor.wristband.listener;

import com.garmetor.wristband.model.BandDevice;
import com.garmetor.wristband.model.BandEvent;
import com.garmetor.wristband.model.DailySummary;
import com.garmetor.wristband.model.HealthRecord;
import com.garmetor.wristband.model.Record;
import com.garmetor.wristband.model.SleepTotalData;
import com.garmetor.wristband.model.SyncData;
import com.garmetor.wristband.model.config.Status;

import java.util.List;

/**
 * Wristband events for the app, on the main thread. Every method does nothing here; override the
 * ones needed.
 */
public abstract class WristbandListener {
    public void onResponseWristbandConfig(BandDevice bandDevice) {
    }

    public void onResponseWristbandVersion(BandEvent event) {
    }

    public void onResponseNotificationConfig(Status status) {
    }

    public void onResponseAlarmList(List<Record> alarms) {
    }

    /**
     * battery and chargeState arrive as plain ints; no range or encoding is checked here.
     */
    public void onResponseBattery(int battery, int chargeState) {
    }

    public void onResponseEnterOTA(boolean success, int otaVersion) {
    }

    public void onCommandSend(boolean success, int command) {
    }

    public void onFindPhone() {
    }

    public void onCameraTakePhoto() {
    }

    public void onHungUpPhone() {
    }

    public void onUserUnBind(boolean success) {
    }

    /** status 0: the sync started. */
    public void onSyncDataStart(int status) {
    }

    public void onSyncDataResult(List<HealthRecord> records) {
    }

    public void onSyncDataTodayTotalData(SyncData syncData) {
    }

    public void onSyncDataSleepTotalData(List<SleepTotalData> sleep) {
    }

    /**
     * Each item is a DailySummary with its own average, max, min and samples, not a HealthRecord
     * as in onSyncDataResult.
     */
    public void onSyncDataEcgResult(List<DailySummary> ecg) {
    }

    public void onSyncDataEnd(boolean success) {
    }

    public void onOpenHealthyRealTimeData(int featureId, boolean success) {
    }

    public void onResultHealthyRealTimeData(int heartRate, int value2, int value3, int value4, int value5) {
    }

    public void onCloseHealthyRealTimeData(int featureId) {
    }

    /**
     * The ECG and G-sensor streams pass raw byte arrays; any decoding is left to the overriding
     * code.
     */
    public void onResultEcgRealTimeData(byte[] data) {
    }

    public void onOpenGSensor(boolean success) {
    }

    public void onResultGSensor(byte[] data) {
    }

    public void onCloseGSensor() {
    }
}
