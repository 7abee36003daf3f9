/*
 * Converts a byte array to a hex string with two upper-case digits per byte.
 */
package com.alvalin.blecore.listener;

/**
 * Formats bytes as upper-case hex pairs for logs.
 */
public class HexFormat {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift drops the sign extension: byte -1 (0xFF) gives "FF" rather
            // than a negative index.
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
