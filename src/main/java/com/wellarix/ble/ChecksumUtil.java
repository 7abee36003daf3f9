package com.wellarix.ble;

/**
 * 校验和: the low byte of the sum of the bytes in [offset, offset + len).
 */
public class ChecksumUtil {

    public static byte checksum(byte[] data, int offset, int len) {
        int sum = 0;
        // Stops at the array end, so a len that runs past it adds nothing more.
        for (int i = offset; i < offset + len && i < data.length; i++) {
            // & 0xff adds bytes as 0..255, and the cast keeps the sum mod 256, e.g. 0xF0 + 0x20
            // gives 0x10.
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }
}
