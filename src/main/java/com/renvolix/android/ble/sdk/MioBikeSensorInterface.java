package com.renvolix.android.ble.sdk;

/**
 * Types of the Velo bike sensor settings.
 */
public class MioBikeSensorInterface {

    public enum VeloAppType {
        VELO_APP_TYPE_NONE, VELO_APP_TYPE_SPEED, VELO_APP_TYPE_CADENCE, VELO_APP_TYPE_SPEED_CADENCE
    }

    /**
     * Which of the three bike slots a sensor setting belongs to.
     */
    public enum BikeNum {
        BIKE_1, BIKE_2, BIKE_3
    }
}
