/*
 * BleEventListener callback that passes the implementer a CameraOperater.COStatus value.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;

public interface CameraListener extends BleEventListener {
    void onCameraStatusChange(com.evmero.protocol.operate.CameraOperater.COStatus mStatus);
}
