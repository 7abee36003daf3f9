/*
 * BleEventListener callback that hands the implementer an AlarmData object.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.AlarmData;

public interface AlarmListener extends BleEventListener {
    void onAlarmDataChange(AlarmData alarmData);
}
