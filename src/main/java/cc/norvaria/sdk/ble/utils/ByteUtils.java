/*
 * Converts a short to two little-endian bytes and back, and renders byte arrays as uppercase hex.
 */
package cc.norvaria.sdk.ble.utils;

public class ByteUtils {

    // little endian: {low, high}
    public static byte[] toBytes(short value) {
        // Example: 0x1234 gives {0x34, 0x12}; AdvParser.matchesCommand compares the frame's high
        // byte first.
        return new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff)};
    }

    // little endian
    public static short toShort(byte low, byte high) {
        return (short) (((high & 0xff) << 8) | (low & 0xff));
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        // A negative byte prints as two digits, so (byte) 0xA1 gives "A1".
        return sb.toString();
    }
}
