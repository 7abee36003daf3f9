package com.landicorp.command;

import com.landicorp.util.BERTLV;
import com.landicorp.util.TlvUtils;

import java.util.Hashtable;

/**
 * Device information returned by GetDeviceInfoCommand: a BER-TLV list whose text values are ASCII.
 * Tags: DF01 serial number, DF02 application version, DF03 product allocation, DF04 firmware
 * version, DF05 KSN, DF06 Lakala serial number, DF07 band allocation, DF08 band type, DF09 card
 * script version, DF0A capability bits (two bytes, bit 0 of the last byte first).
 */
public class DeviceInfoData {
    public String sn;
    public String appVersion;
    public String prodAllocation;
    public String firmwareVersion;
    public String ksn;
    public String lakalaSn;
    public String bandAllocation;
    public String bandType;
    public String cardScriptVersion;
    /** Capability bits, bit 0 first; null when the band sent none. */
    public boolean[] capabilities;

    private static String text(Hashtable<String, BERTLV> t, String tag) {
        BERTLV v = t.get(tag);
        // Text uses the platform default charset and is trimmed at both ends. A missing tag gives
        // null.
        return v == null ? null : new String(v.getValue()).trim();
    }

    public static DeviceInfoData parse(byte[] data) {
        DeviceInfoData info = new DeviceInfoData();
        Hashtable<String, BERTLV> t = TlvUtils.parseTLV(data);
        // Data that cannot be parsed leaves every field null instead of failing.
        if (t == null) return info;
        info.sn = text(t, "DF01");
        info.appVersion = text(t, "DF02");
        info.prodAllocation = text(t, "DF03");
        info.firmwareVersion = text(t, "DF04");
        info.ksn = text(t, "DF05");
        info.lakalaSn = text(t, "DF06");
        info.bandAllocation = text(t, "DF07");
        info.bandType = text(t, "DF08");
        info.cardScriptVersion = text(t, "DF09");
        BERTLV cap = t.get("DF0A");
        if (cap != null) {
            byte[] v = cap.getValue();
            // Each value byte gives 8 flags, so a two-byte value gives 16.
            info.capabilities = new boolean[v.length * 8];
            for (int i = 0; i < info.capabilities.length; i++) {
                // Bit i is bit i%8 of byte length-1-i/8, so the last byte holds bits 0 to 7. For
                // example, value {0x01, 0x02} sets bits 1 and 8.
                info.capabilities[i] = (v[v.length - 1 - i / 8] & (1 << (i % 8))) != 0;
            }
        }
        return info;
    }
}
