/*
 * Converts between bytes and upper-case hex text. Encoding writes two digits per byte with no
 * separator, and decoding accepts spaces between pairs.
 */
package cn.jalvovio.core.lib.bluetooth.utils;

/**
 * Hex text of bytes for Bluetooth frames.
 */
public class HexUtil {

    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    public static char[] encodeHex(byte[] data) {
        if (data == null) {
            return new char[0];
        }
        char[] out = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            // The mask works on the byte widened to an int, so 0xAB gives index 10 ('A') and then
            // 11 ('B').
            out[j++] = DIGITS_UPPER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_UPPER[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Two upper-case hex digits per byte, no separator.
     */
    public static String encodeHexStr(byte[] data) {
        return new String(encodeHex(data));
    }

    public static byte[] decodeHex(String hex) {
        // Spaces are removed, so "0A 1B" and "0A1B" both give {0x0A, 0x1B}. An odd trailing digit
        // is dropped by len / 2, and a null hex throws.
        String s = hex.replace(" ", "");
        int len = s.length();
        byte[] out = new byte[len / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
