package com.garmetor.wristband.model;

import java.util.Arrays;

/**
 * What the band reports about itself (command 0x02 key 0x1F). Payload: bytes 0-1 feature bits
 * (big-endian), bytes 2-3 firmware version (major, minor), the rest the model name (ASCII).
 */
public class BandDevice {
    private final byte[] rawData;
    private final Features features;
    private final VersionInfo versionInfo;
    private final String model;

    private BandDevice(byte[] rawData) {
        this.rawData = rawData;
        // Feature bits are big-endian; bytes 0x00 0x29 give 0x29, so oxygen, step HRV and HRV are
        // supported.
        int bits = ((rawData[0] & 0xFF) << 8) | (rawData[1] & 0xFF);
        this.features = new Features(bits);
        // Each version byte is read unsigned, so major and minor are in 0-255.
        this.versionInfo = new VersionInfo(rawData[2] & 0xFF, rawData[3] & 0xFF);
        // The model is optional, so a 4-byte payload gives "". The String uses the platform
        // charset, and trim drops padding spaces and NULs.
        this.model = rawData.length > 4 ? new String(rawData, 4, rawData.length - 4).trim() : "";
    }

    /** null when the payload is shorter than 4 bytes. */
    public static BandDevice parse(byte[] payload) {
        if (payload == null || payload.length < 4) {
            return null;
        }
        // Keeps its own copy, so later changes to the caller's array leave this object unchanged.
        return new BandDevice(Arrays.copyOf(payload, payload.length));
    }

    /**
     * Returns the internal array; features, version and model were parsed once and do not follow
     * changes made to it.
     */
    public byte[] getRawData() {
        return rawData;
    }

    public Features getFeatures() {
        return features;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public String getModel() {
        return model;
    }

    /** Feature bits: 0x01 oxygen, 0x02 temperature, 0x04 blood pressure, 0x08 step HRV, 0x20 HRV/ECG, 0x40 settings, 0x80 language. */
    public static class Features {
        private final int bits;

        Features(int bits) {
            this.bits = bits;
        }

        public boolean isOxygenSupported() {
            return (bits & 0x01) != 0;
        }

        public boolean isTemperatureSupported() {
            return (bits & 0x02) != 0;
        }

        public boolean isBloodPressureSupported() {
            return (bits & 0x04) != 0;
        }

        public boolean isStepHrvSupported() {
            return (bits & 0x08) != 0;
        }

        public boolean isHrvSupported() {
            return (bits & 0x20) != 0;
        }

        public boolean isSettingsSupported() {
            return (bits & 0x40) != 0;
        }

        public boolean isLanguageSupported() {
            return (bits & 0x80) != 0;
        }
    }

    public static class VersionInfo {
        private final int major;
        private final int minor;

        VersionInfo(int major, int minor) {
            this.major = major;
            this.minor = minor;
        }

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }

        /**
         * Major 1 and minor 5 give "1.5". Minor is not zero-padded, so "1.10" and "1.1" are
         * different versions.
         */
        public String getVersion() {
            return major + "." + minor;
        }
    }
}
