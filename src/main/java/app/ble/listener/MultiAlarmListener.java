/*
 * Single-method callback that hands the implementer a MultiAlarmData from app.ble.model.data.
 */
package app.ble.listener;

import app.ble.model.data.MultiAlarmData;

public interface MultiAlarmListener {
    void onMultiAlarmDataChange(MultiAlarmData MultiAlarmData);
}
