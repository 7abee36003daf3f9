package cn.lorrovel.bluetoothle.scanner;

/**
 * Chooses which scan hits a listener gets.
 */
public interface DeviceFilter {
    /**
     * Return true to pass this hit on to the listener.
     */
    boolean accept(ScanDeviceWrapper device);
}
