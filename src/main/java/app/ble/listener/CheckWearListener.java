/*
 * BleEventListener callback whose single method delivers a CheckWearData object to the
 * implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.CheckWearData;

public interface CheckWearListener extends BleEventListener {
    void onCheckWearDataChange(CheckWearData checkWearData);
}
