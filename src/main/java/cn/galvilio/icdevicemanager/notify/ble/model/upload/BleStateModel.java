/*
 * Upload model carrying the adapter's Bluetooth state as an ICConstant value.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class BleStateModel extends ICBleUBaseModel {

    public ICConstant.ICBleState state;
}
