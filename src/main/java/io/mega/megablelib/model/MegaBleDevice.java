/*
 * Mutable holder for one ring's identity and reported state. Every string field starts null and
 * isRunning starts false until a setter is called. clear() drops the device-reported values while
 * keeping the name and MAC taken from the scan, so the same object keeps its identity across a
 * reset.
 */
package io.mega.megablelib.model;

/**
 * The connected ring: name and MAC from the scan, versions, serial number and running state from
 * the device-info read.
 */
public class MegaBleDevice {
    private String name;
    private String mac;
    private String otherInfo;
    private String hwVer;
    private String fwVer;
    private String blVer;
    private String sn;
    /**
     * Starts false and returns to false on clear().
     */
    private boolean isRunning;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public String getFwVer() {
        return fwVer;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public String getBlVer() {
        return blVer;
    }

    public void setBlVer(String blVer) {
        this.blVer = blVer;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    /** Forgets everything learnt from the device; name and MAC stay. */
    public void clear() {
        // After clear(), these getters return null until the matching setters are called again.
        otherInfo = null;
        hwVer = null;
        fwVer = null;
        blVer = null;
        sn = null;
        isRunning = false;
    }

    @Override
    public String toString() {
        // Prints every field, and a null field shows as the text null in quotes, for example
        // sn='null'.
        return "MegaBleDevice{name='" + name + "', mac='" + mac + "', otherInfo='" + otherInfo
                + "', hwVer='" + hwVer + "', fwVer='" + fwVer + "', blVer='" + blVer + "', sn='" + sn
                + "', isRunning=" + isRunning + "}";
    }
}
