package cc.norvaria.sdk.ble.utils;

public class ByteUtils2 {

    // little endian, up to 4 bytes, sign taken from the highest byte given
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        // For {0xFF, 0xFF}, the loop gives 0xFFFF, and the sign step subtracts 0x10000, giving -1.
        // An empty array gives 0.
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        if (bytes.length > 0 && bytes.length < 4 && bytes[bytes.length - 1] < 0) {
            value -= 1 << (8 * bytes.length);
        }
        return value;
    }
}
