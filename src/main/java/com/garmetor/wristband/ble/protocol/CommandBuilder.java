/*
 * Builds and reads the small 4-byte payloads that switch features on or off, plus one five-value
 * reading. Each isFlagNSet call reads a 2-byte integer from the payload start with ByteUtils2 and
 * tests one bit with BitUtils2. Each buildEnableN call passes the matching bit to
 * buildEnableCommand, and WristbandManager sends those payloads under command 0x05 key 0x06.
 */
package com.garmetor.wristband.ble.protocol;

import com.garmetor.wristband.BitUtils2;
import com.garmetor.wristband.ByteUtils2;

public class CommandBuilder {

    public static boolean isFlag1Set(byte[] payload) {
        int flag = ByteUtils2.bytesToIntAt(payload, 0, 2, true);
        return BitUtils2.hasBit(flag, 0x01);
    }

    /**
     * When enabling, bytes 0 and 1 stay zero. When disabling, they hold BitUtils2.setBits(0,
     * flag), high byte first. Bytes 2 and 3 are a fixed trailer of 0x05, 0x02.
     */
    private static byte[] buildEnableCommand(int flag, boolean enable) {
        byte[] payload = new byte[4];
        if (!enable) {
            int value = BitUtils2.setBits(0, flag);
            payload[0] = (byte) ((value >> 8) & 0xFF);
            payload[1] = (byte) ((value) & 0xFF);
        }
        payload[2] = 0x05;
        payload[3] = 0x02;
        return payload;
    }

    public static byte[] buildEnable1(boolean enable) {
        return buildEnableCommand(0x01, enable);
    }

    public static boolean isFlag2Set(byte[] payload) {
        int flag = ByteUtils2.bytesToIntAt(payload, 0, 2, true);
        return BitUtils2.hasBit(flag, 0x02);
    }

    public static byte[] buildEnable2(boolean enable) {
        return buildEnableCommand(0x02, enable);
    }

    public static boolean isFlag4Set(byte[] payload) {
        int flag = ByteUtils2.bytesToIntAt(payload, 0, 2, true);
        return BitUtils2.hasBit(flag, 0x04);
    }

    public static byte[] buildEnable4(boolean enable) {
        return buildEnableCommand(0x04, enable);
    }

    public static boolean isFlag8Set(byte[] payload) {
        int flag = ByteUtils2.bytesToIntAt(payload, 0, 2, true);
        return BitUtils2.hasBit(flag, 0x08);
    }

    public static byte[] buildEnable8(boolean enable) {
        return buildEnableCommand(0x08, enable);
    }

    public static boolean isFlag32Set(byte[] payload) {
        int flag = ByteUtils2.bytesToIntAt(payload, 0, 2, true);
        return BitUtils2.hasBit(flag, 0x20);
    }

    public static byte[] buildEnable32(boolean enable) {
        // Uses the same layout, but overwrites the fixed trailer with 0x01, 0x01 after building.
        byte[] payload = buildEnableCommand(0x20, enable);
        payload[2] = 0x01;
        payload[3] = 0x01;
        return payload;
    }

    public static int[] parseFiveValues(byte[] payload) {
        // Needs at least 11 bytes and returns null otherwise. Bytes 0 to 5 are skipped, and bytes
        // 6 to 10 come back unsigned, so 0xC8 gives 200.
        if (payload == null || payload.length < 11) {
            return null;
        }
        return new int[]{payload[6] & 0xFF, payload[7] & 0xFF, payload[8] & 0xFF,
                payload[9] & 0xFF, payload[10] & 0xFF};
    }
}
