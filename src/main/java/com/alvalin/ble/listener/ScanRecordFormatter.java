/*
 * Renders a raw advertisement as text, one [type:data] group per length-prefixed entry; for
 * example, bytes 02 01 06 become [01:06], after which i moves to 3.
 */
package com.alvalin.ble.listener;

/**
 * Prints a raw advertisement as its AD structures: [type:hexdata] for each length-prefixed entry.
 */
public class ScanRecordFormatter {
    public static String format(byte[] scanRecord) {
        if (scanRecord == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            // Output stops at a zero length byte, or at an entry whose type byte or declared end
            // lies past the array; the j bound still guards the data bytes.
            if (len == 0 || i + len >= scanRecord.length + 1 || i + 1 >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            sb.append('[').append(String.format("%02X", type)).append(':');
            for (int j = i + 2; j <= i + len && j < scanRecord.length; j++) {
                sb.append(String.format("%02X", scanRecord[j] & 0xFF));
            }
            sb.append(']');
            i += len + 1;
        }
        return sb.toString();
    }
}
