package cc.norvaria.sdk.ble.utils;

/**
 * Frames end with a checksum byte: the low byte of the sum of all bytes before it.
 */
public class PacketUtils {

    public static byte checksum(byte[] frame) {
        int sum = 0;
        // For A1 00 42 00 E3, the sum 0xA1 + 0x42 = 0xE3 matches the last byte.
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        return (byte) sum;
    }

    public static boolean isValid(byte[] frame) {
        // Frames shorter than two bytes are never valid.
        return frame != null && frame.length >= 2 && checksum(frame) == frame[frame.length - 1];
    }
}
