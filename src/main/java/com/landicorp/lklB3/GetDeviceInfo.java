package com.landicorp.lklB3;

/**
 * Device information of the band as read by LakalaBand.getDeviceInfo.
 */
public class GetDeviceInfo {
    public String sn;
    public String appVersion;
    public String prodAllocation;
    public String firmwareVersion;
    public String ksn;
    public String lakalasn;
    public String bandAllocation;
    public String bandType;
    public String cardScirptVer;
    /** Capabilities; null when the band reports none. */
    public BandCapability bandCap;

    /**
     * Capability flags in the order the band sends them: a Bluetooth, b USB, c SE, d LCD,
     * e heart rate, f G-sensor, g sitting reminder, h call reminder, i message reminder,
     * j hand-up, k anti-lost, l WeChat sport, m two numbers, n running mode.
     */
    public static class BandCapability {
        public boolean a, b, c, d, e, f, g, h, i, j, k, l, m, n;

        /**
         * Copies the flags in the band's order, a first through n last, and never throws on a null
         * or short array.
         */
        public static BandCapability fromBits(boolean[] bits) {
            BandCapability cap = new BandCapability();
            boolean[] v = new boolean[14];
            // At most 14 entries are copied. Missing ones stay false and any extra bits are
            // dropped.
            for (int x = 0; x < v.length && bits != null && x < bits.length; x++) v[x] = bits[x];
            cap.a = v[0]; cap.b = v[1]; cap.c = v[2]; cap.d = v[3]; cap.e = v[4]; cap.f = v[5]; cap.g = v[6];
            cap.h = v[7]; cap.i = v[8]; cap.j = v[9]; cap.k = v[10]; cap.l = v[11]; cap.m = v[12]; cap.n = v[13];
            return cap;
        }
    }
}
