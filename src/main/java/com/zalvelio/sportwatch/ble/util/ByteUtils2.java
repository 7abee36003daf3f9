package com.zalvelio.sportwatch.ble.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Byte helpers for the watch packets.
 */
public class ByteUtils2 {
    public static int toUnsigned(byte b) {
        // (byte) 0xF0 gives 240 instead of -16.
        return b & 0xFF;
    }

    /** The first len bytes as text (ASCII); fewer if the array is shorter. */
    public static String bytesToString(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        // Decoded with the platform default charset; a negative len throws.
        return new String(data, 0, Math.min(len, data.length));
    }

    /** Same as bytesToString: the first len bytes as text. */
    public static String readString(byte[] data, int len) {
        return bytesToString(data, len);
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                // Two upper-case digits per byte with no separator: {0x0A, 0xFF} gives "0AFF".
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** The file dates in the packets: two-digit year, month and day. */
    public static SimpleDateFormat getDateFormat() {
        // A new instance per call, because SimpleDateFormat must not be shared across threads.
        return new SimpleDateFormat("yyMMdd", Locale.US);
    }

    /** Writes value big-endian at offset. */
    public static void putShort(byte[] data, short value, int offset) {
        // Same layout as ByteReader.writeShort.
        data[offset] = (byte) ((value >> 8) & 0xFF);
        data[offset + 1] = (byte) (value & 0xFF);
    }

    /** The local offset from UTC in minutes, daylight saving included. */
    public static int getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance();
        // Both offsets are in milliseconds. For UTC+1 with one hour of daylight saving, (3600000 +
        // 3600000) / 60000 = 120. West of UTC the result is negative.
        return (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 60000;
    }
}
