/*
 * Plain mutable record with public fields. The empty constructor leaves the numbers at 0 and the
 * strings null, and toString is the text written to the reboot log.
 */
package app.collect.reboot;

/**
 * What is recorded when the watch reports that it has restarted.
 */
public class RebootLogData {
    /**
     * Milliseconds since the epoch, as RebootLogCollector formats it through new Date(time).
     */
    public long time;
    public String macAddress;
    public int deviceId;
    public int firmwareVersion;
    public String deviceName;

    public RebootLogData() {
    }

    public RebootLogData(long time, String macAddress, int deviceId, int firmwareVersion, String deviceName) {
        this.time = time;
        this.macAddress = macAddress;
        this.deviceId = deviceId;
        this.firmwareVersion = firmwareVersion;
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return "RebootLogData [time=" + time + ", macAddress=" + macAddress + ", deviceId=" + deviceId
                + ", firmwareVersion=" + firmwareVersion + ", deviceName=" + deviceName + "]";
    }
}
