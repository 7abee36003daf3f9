package com.android.mltcode.blecorelib.bean;

/**
 * Configuration reported by the connected band; DeviceManager2 keeps it while the link is up and
 * drops it on disconnect.
 */
public class DeviceConfig {
    public String softVersion;
    public String address;

    @Override
    public String toString() {
        return "DeviceConfig{" +
                "softVersion='" + softVersion + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
