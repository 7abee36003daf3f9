/*
 * Serializable holder for one discovered device: address, name, serial number and signal strength,
 * each set through a setter and read through a getter. getMac is a second accessor for the same
 * address, and toString renders all four fields.
 */
package cc.norvaria.sdk.ble.utils;

import java.io.Serializable;

/**
 * One monitor found by the discovery scan.
 */
public class ScanResult2 implements Serializable {
    /**
     * Null until setAddress is called; getAddress and getMac both return it.
     */
    private String address;
    private String name;
    private String sn;
    /**
     * Stays 0 until setRssi is called.
     */
    private int rssi;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // same as getAddress
    public String getMac() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "ScanResult2{address='" + address + "', name='" + name + "', sn='" + sn + "', rssi=" + rssi + "}";
    }
}
