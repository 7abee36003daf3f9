/*
 * Callback interface that receives each remove-device result as the device's MAC address paired
 * with a result code.
 */
package cn.galvilio.icdevicemanager.model.other;

import cn.galvilio.icdevicemanager.entity.device.MacAddress;

public interface RemoveDeviceCallBack {
    //删除设备结果回调
    void onCallBack(MacAddress macAddress,ICConstant.ICRemoveDeviceCallBackCode callBackCode);
}
