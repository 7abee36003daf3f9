/*
 * Upload model describing a discovered device: its identity, type, version, communication type,
 * capability, service list, battery and raw extra bytes. Battery is a boxed Integer, so it can be
 * null.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

public class DeviceInfoModel extends ICBleUBaseModel {

    public String mac;
    public  String name;
    public  String uuid;

    public ICConstant.ICDeviceType type;
    public int version;
    public ICConstant.ICDeviceCommunicationType communicationType;
    public int capability;
    public List<String> services;

    public Integer battery;
    public  byte[] extraData;


}
