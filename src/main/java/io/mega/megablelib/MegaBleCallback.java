package io.mega.megablelib;

import io.mega.megablelib.model.MegaBleDevice;
import io.mega.megablelib.model.MegaBleLive;

/**
 * Events of a MegaBleClient session, from connection through binding to live and synced data.
 */
public abstract class MegaBleCallback {
    /** Result code of the last operation; 0 is success. */
    public abstract void onOperationStatus(int status);

    /** true with the device after services are discovered; false with null on disconnect. */
    public abstract void onConnectionStateChange(boolean connected, MegaBleDevice device);

    /** The link is ready; the app starts the session with startWithToken or startWithoutToken. */
    public abstract void onStart();

    /** The device handed out a token for later sessions. */
    public abstract void onTokenReceived(String token);

    /** Start-up is finished and the device waits for commands. */
    public abstract void onIdle();

    /** The device asks the user to knock (tap) it to confirm binding. */
    public abstract void onKnockDevice();

    /**
     * Gets the device as filled by the device-info read: versions, serial number and running
     * state.
     */
    public abstract void onDeviceInfoReceived(MegaBleDevice device);

    /** The device asks for the user profile (setUserInfo). */
    public abstract void onSetUserInfo();

    public abstract void onLiveDataReceived(MegaBleLive live);

    public abstract void onSyncingDataProgress(int percent);

    /**
     * The bytes of the completed transfer, passed on as received.
     */
    public abstract void onSyncMonitorDataComplete(byte[] data);

    public abstract void onDailyDataComplete(byte[] data);

    public abstract void onBatteryChanged(int value, int status);

    public abstract void onReadyToDfu();

    public abstract void onRssiReceived(int rssi);

    /**
     * code is an error code; its meaning is not defined here.
     */
    public abstract void onError(int code);
}
