/*
 * Upload model carrying a device's connection state as an ICConstant value.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class ConnectStateModel extends ICBleUBaseModel {

    public ICConstant.ICDeviceConnectState state;
}
