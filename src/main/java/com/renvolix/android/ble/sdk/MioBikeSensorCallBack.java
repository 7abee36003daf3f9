/*
 * Declares the listener for a Velo device's bike sensor: results of reading, scanning and setting
 * the sensor and work mode come with a short state, and cadence, speed and raw sensor values come
 * as notifications.
 */
package com.renvolix.android.ble.sdk;

/**
 * Results of the bike sensor commands and the sensor notifications of a Velo device.
 */
public interface MioBikeSensorCallBack {
    void onBikeSensorGetting(MioBikeSensorSetting setting);

    void onBikeSensorScan(int sensorType, int sensorId, short rssi, short state);

    void onBikeSensorSetting(short state);

    void onNotificationBikeCadence(int cadence);

    void onNotificationBikeSpeed(float speed, float distance);

    void onNotificationSensorData(short type, int value1, int value2);

    void onVeloWorkModeGet(MioBikeSensorInterface.VeloAppType appType, MioBikeSensorInterface.BikeNum bikeNum,
                           MioUserSetting.VeloMemoryState memoryState, short state);

    void onVeloWorkModeSet(short state);
}
