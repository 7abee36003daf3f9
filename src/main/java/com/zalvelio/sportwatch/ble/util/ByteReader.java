/*
 * Big-endian helpers: the byte at offset holds the high bits.
 */
package com.zalvelio.sportwatch.ble.util;

/**
 * Reads and writes big-endian numbers in packets.
 */
public class ByteReader {
    public static short readShort(byte[] data, int offset) {
        // Each byte is masked with 0xFF first so sign extension cannot spread ones into the higher
        // bits; for example, bytes 0x01 and 0xF4 give 500.
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static void writeShort(byte[] data, short value, int offset) {
        data[offset] = (byte) ((value >> 8) & 0xFF);
        data[offset + 1] = (byte) (value & 0xFF);
    }
}
