/*
 * BleEventListener callback whose single method delivers a FindDeviceData object to the
 * implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.FindDeviceData;

public interface DeviceDataListener extends BleEventListener {
    void onDeviceDataChange(FindDeviceData findDeviceData);
}
