/*
 * Callback interface that receives each add-device result as the device's MAC address paired with
 * a result code.
 */
package cn.galvilio.icdevicemanager.model.other;

import cn.galvilio.icdevicemanager.entity.device.MacAddress;

public interface AddDeviceCallBack {
    //添加设备结果回调
    void onCallBack(MacAddress macAddress, ICConstant.ICAddDeviceCallBackCode callBackCode);
}
