/*
 * Describes a setting result: the callback code, the device MAC address, and an optional boxed
 * Integer value.
 */
package cn.galvilio.icdevicemanager.notify.setting;

import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class SettingCallBackEvent extends SequenceCounter {

    public ICConstant.ICSettingCallBackCode code;
    public MacAddress device;
    public Integer value3;
}
