/*
 * Collects descriptive data about one device: type, communication type, firmware version, name,
 * capability strings, signal strength, MAC address and sub-type. All of it is written through one
 * setter per private field.
 */
package cn.galvilio.icdevicemanager.entity.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceType;

import java.util.List;

public class DeviceInfo2 {
    private ICDeviceType deviceType;
    private ICDeviceCommunicationType communicationType;
    private String firmwareVersion;
    private String name;
    private List<String> capabilities;
    /**
     * Boxed, so it can be null when no reading was set, unlike the primitive scanRssi in
     * BleConnectInfo.
     */
    private Integer rssi;
    private String macAddr;
    /**
     * Boxed like rssi, so null stays apart from a sub-type of 0.
     */
    private Integer subType;


    public void setCommunicationType(ICDeviceCommunicationType communicationType) {
        this.communicationType = communicationType;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setCapabilities(List<String> capabilities) {
        // Stores the caller's list reference, not a copy, so later changes to that list show here
        // too.
        this.capabilities = capabilities;
    }

    public void setDeviceType(ICDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }
}
