package com.solmeza.multi.dfu.firmware;

/**
 * What the firmware server needs to know to look for a newer firmware: the address of the check
 * service, the device id and the firmware version on the device.
 */
public class CheckNewVersionPara {
    /**
     * Must be non-empty. If it already holds a query, the parameters are appended with & instead
     * of ?.
     */
    public String checkUrl;
    public String deviceId;
    /**
     * Compared as an int with the server's "version"; only a larger server value counts as new.
     */
    public int firmwareVersion;

    public CheckNewVersionPara() {
    }

    public CheckNewVersionPara(String checkUrl, String deviceId, int firmwareVersion) {
        this.checkUrl = checkUrl;
        this.deviceId = deviceId;
        this.firmwareVersion = firmwareVersion;
    }
}
