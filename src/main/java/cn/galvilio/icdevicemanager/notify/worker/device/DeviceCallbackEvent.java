/*
 * Public-field event that carries the outcome of adding or removing a device: an add result code,
 * a remove result code, the device's MacAddress and the matching add or remove callback object.
 * The constructor sets nothing, so every field starts null.
 */
package cn.galvilio.icdevicemanager.notify.worker.device;

import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.model.other.AddDeviceCallBack;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.RemoveDeviceCallBack;

public class DeviceCallbackEvent extends WorkerEvent{

    public ICConstant.ICAddDeviceCallBackCode addCode;
    public ICConstant.ICRemoveDeviceCallBackCode removeCode;

    public MacAddress device;
    public AddDeviceCallBack info;
    public RemoveDeviceCallBack extra;

    public DeviceCallbackEvent() {

    }

}
