/*
 * Mutable holder of the upgrade parameters. DFUManager.start rejects a null config or an empty
 * macAddress or filePath, and filePath must name an existing file.
 */
package com.solmeza.multi.dfu;

/**
 * Parameters of a firmware upgrade: the firmware file and the device it is for.
 */
public class DFUConfig {
    private String filePath;
    private String macAddress;
    private String deviceId;
    /**
     * Defaults to 3 unless setMaxRetryTime is called. The setter makes no range check, so zero or
     * negative values are stored as given.
     */
    private int maxRetryTime = 3;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getMaxRetryTime() {
        return maxRetryTime;
    }

    public void setMaxRetryTime(int maxRetryTime) {
        this.maxRetryTime = maxRetryTime;
    }
}
