/*
 * BleEventListener callback that delivers a HeartData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.HeartData;

public interface RecordListener extends BleEventListener {
    void onRecordDataChange(HeartData heartData);
}
