/*
 * Formats a byte array for logging as upper-case two-digit hex pairs separated by single spaces;
 * null gives the text null and an empty array gives an empty string.
 */
package com.cyrevo.sdk;

/**
 * Hex formatting for log lines.
 */
class HexUtils {
    static String byte2HexLog(byte[] buffer) {
        if (buffer == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", buffer[i] & 0xFF));
        }
        return sb.toString();
    }
}
