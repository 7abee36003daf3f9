package com.renvolix.android.ble.sdk;

/**
 * Settings of a bike sensor paired with a Velo device.
 */
public class MioBikeSensorSetting {
    /**
     * The bike slot that this wheel size and sensor belong to.
     */
    public MioBikeSensorInterface.BikeNum bikeNum;
    /* 轮径 (mm) */
    public int wheelSize;
    public int sensorId;
}
