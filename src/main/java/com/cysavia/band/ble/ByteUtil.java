/*
 * Static helpers that slice, join and reverse byte arrays and turn them into hex, ASCII or
 * numbers. Null input gives an empty or zero result instead of an exception.
 */
package com.cysavia.band.ble;

import java.nio.charset.Charset;

/**
 * Byte helpers of the band protocol. Multi-byte numbers are big-endian.
 */
public class ByteUtil {
    /** Bytes start (inclusive) to end (exclusive); the range is clipped to the array. */
    public static byte[] cutByte(byte[] data, int start, int end) {
        if (data == null) {
            return new byte[0];
        }
        start = Math.max(0, start);
        // Example: with a 4-byte array, start 2 and end 10, end is clipped to 4 and 2 bytes are
        // returned; start at or past end gives an empty array.
        end = Math.min(data.length, end);
        if (end <= start) {
            return new byte[0];
        }
        byte[] out = new byte[end - start];
        System.arraycopy(data, start, out, 0, out.length);
        return out;
    }

    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                // Lower-case, two digits per byte, no separators: {0x0A, 0xFF} gives 0aff.
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** The bytes as ASCII text. */
    public static String asciiToStr(byte[] data) {
        if (data == null) {
            return "";
        }
        // Bytes above 0x7F decode to the charset's replacement character.
        return new String(data, Charset.forName("US-ASCII"));
    }

    /** The bytes as one unsigned big-endian number, in decimal. */
    public static String bytesToIntStr(byte[] data) {
        long value = 0;
        if (data != null) {
            for (byte b : data) {
                // Each byte shifts the total left by 8: {0x01, 0x02} gives 258. Past 8 bytes, the
                // earliest bytes are shifted out.
                value = (value << 8) | (b & 0xFF);
            }
        }
        return String.valueOf(value);
    }

    public static short byte2Short(byte[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        if (data.length == 1) {
            // One byte is read unsigned, so {0xFF} gives 255. With two or more bytes only the
            // first two count, and results of 0x8000 and above are negative.
            return (short) (data[0] & 0xFF);
        }
        return (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
    }

    public static int byte2Int(byte[] data) {
        int value = 0;
        if (data != null) {
            // At most the first four bytes are used: {0x00, 0x01, 0x00} gives 256.
            for (int i = 0; i < data.length && i < 4; i++) {
                value = (value << 8) | (data[i] & 0xFF);
            }
        }
        return value;
    }

    public static byte[] short2Byte(short value) {
        // High byte first: 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        // A null side counts as empty, so two nulls give a new empty array.
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** A reversed copy. */
    public static byte[] byteReverse(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = data[data.length - 1 - i];
        }
        return out;
    }
}
