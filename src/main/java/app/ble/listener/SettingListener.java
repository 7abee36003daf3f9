/*
 * BleEventListener callback delivering a CustomSettingData from app.watch.param via
 * OnSettingDataChange.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.watch.param.CustomSettingData;

public interface SettingListener extends BleEventListener {
    void OnSettingDataChange(CustomSettingData customSettingData);//用户设置
}
