package com.solmeza.multi.entity;

/**
 * A watch found by a scan or remembered as the last connected one.
 */
public class BleDevice {
    /**
     * A device built by hand, as DFUManager does, has a null name and an rssi of 0 unless they are
     * set.
     */
    public String mDeviceName;
    public String mDeviceAddress;
    public int mRssi;

    @Override
    public String toString() {
        return "BleDevice [mDeviceName=" + mDeviceName + ", mDeviceAddress=" + mDeviceAddress + ", mRssi=" + mRssi + "]";
    }
}
