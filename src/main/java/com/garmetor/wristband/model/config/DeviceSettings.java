package com.garmetor.wristband.model.config;

/**
 * Settings written to the band (command 0x02 key 0x26): step goal (4 bytes) and sedentary
 * threshold in minutes (2 bytes), big-endian.
 */
public class DeviceSettings {
    private int goal;
    private int threshold;

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getGoal() {
        return goal;
    }

    public int getThreshold() {
        return threshold;
    }

    public byte[] toBytes() {
        // Goal 10000 (0x2710) and threshold 60 give 00 00 27 10 00 3C. Only the low 16 bits of
        // threshold are sent.
        return new byte[]{(byte) (goal >> 24), (byte) (goal >> 16), (byte) (goal >> 8), (byte) goal,
                (byte) (threshold >> 8), (byte) threshold};
    }
}
