package com.cyrevo.sdk;

/**
 * Decoded scale frames, delivered on the service's handler thread.
 */
public interface IDataListener {
    /**
     * The ID the scale reports, already trimmed of padding.
     */
    void onReadHardwareID(String hardwareId);

    /** The user slot the scale assigned to the visitor measurement. */
    void onScaleUser(int user);

    void onResetHardwareId(int result);

    void onSetHardwareId(int result);

    /**
     * The firmware version byte the scale reports.
     */
    void onReadHardwareSoftVar(int version);

    /** The complete body composition of one measurement. */
    void onNotificationBodyInfo(BodyInfo bodyInfo);

    /**
     * @param lock   0 while the weight is still changing, otherwise locked
     * @param weight kg
     */
    void onNotificationWeight(int lock, float weight);
}
