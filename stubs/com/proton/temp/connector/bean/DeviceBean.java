// Stand-in for com.proton.temp.connector.bean.DeviceBean (Proton thermometer SDK, vendor,
// obfuscated, not served): a thermometer found by a scan; getName() and getMacAddress().
package com.proton.temp.connector.bean;

public class DeviceBean {

    private final String name;
    private final String mac;

    public DeviceBean(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return mac;
    }
}
