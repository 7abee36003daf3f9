/*
 * Formats bytes as uppercase two-digit hex, with an optional separator between bytes; null or
 * empty input gives "".
 */
package app.ble.util;

import java.util.Formatter;

public final class HexUtils2 {

    public static String toHexString(byte[] buf, String split) {
        if (buf == null || buf.length == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        Formatter formatter = new Formatter(result);
        // The first byte is written before the loop so the separator only goes between bytes:
        // {0x0A, 0xFF} with ":" gives "0A:FF".
        formatter.format("%02X", buf[0]);

        for (int i = 1; i < buf.length; ++i) {
            if (!BitUtils2.isEmpty(split)) {
                result.append(split);
            }
            formatter.format("%02X", buf[i]);
        }

        formatter.flush();
        formatter.close();
        return result.toString();
    }
}
