package cn.jalvovio.core.lib.utils;

/**
 * Hex text of byte arrays, used for the device ids ("MiaoHealth_" + connect type, hex-encoded).
 */
public class DeviceHex {

    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Two lower-case hex digits per byte.
     */
    public static char[] encodeHex(byte[] data) {
        // The output is twice as long as the input. For example, 3 bytes give 6 characters.
        char[] out = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            // The byte is sign-extended to an int, so it is masked before the shift to keep the
            // index within 0 to 15. For example, (byte) 0xAB gives 'a' then 'b'.
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }
        return out;
    }

    public static String encodeHexStr(byte[] data) {
        return new String(encodeHex(data));
    }

    /**
     * Reverse of encodeHex; upper or lower case digits. Throws IllegalArgumentException on an odd
     * length or a character that is no hex digit.
     */
    public static byte[] decodeHex(char[] data) {
        int len = data.length;
        // An odd length is rejected before anything is allocated.
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1];
        for (int i = 0, j = 0; j < len; i++) {
            // The index is passed along so that the exception names the bad character's position.
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            // Values from 128 to 255 become negative bytes. For example, "ff" gives -1.
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    private static int toDigit(char ch, int index) {
        // Character.digit accepts upper and lower case and returns -1 for anything that is not a
        // hex digit.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
}
