package cn.jalvovio.core.lib.bluetooth.bean;

import java.io.Serializable;

/**
 * A device kind known to the SDK: its connect type (the platform's connect_type), the handler
 * name BleManager picks the DeviceInfo by, and how it is reached (scanType: 1 Bluetooth scan and
 * connect by the SDK's own GATT code, 2 Bluetooth through a vendor SDK, 0 not Bluetooth).
 */
public class DeviceBean implements Serializable {

    private int type;
    private String name;
    private int scanType;

    /**
     * Values are fixed at construction and there are no setters, so a DeviceBean never changes
     * kind once built.
     */
    public DeviceBean(int type, String name, int scanType) {
        this.type = type;
        this.name = name;
        this.scanType = scanType;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getScanType() {
        return scanType;
    }

    @Override
    public String toString() {
        return "DeviceBean{type=" + type + ", name='" + name + "', scanType=" + scanType + '}';
    }
}
