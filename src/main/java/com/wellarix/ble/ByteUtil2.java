/*
 * Converts between raw bytes, numbers and hex text, with no shared state. readFloat reads
 * little-endian from an offset, while readInt and intToBytes use big-endian order, so
 * readInt(intToBytes(x)) returns x.
 */
package com.wellarix.ble;

public class ByteUtil2 {


    /**
     * The lowest byte sits at index: bytes 00 00 80 3F give bits 0x3F800000, which is 1.0f. Needs
     * index + 3 within the array.
     */
    public static float readFloat(byte[] array, int index) {

        long bits = 0;
        long bits0 = (long) array[index + 0] & 0xFF;
        long bits1 = ((long) array[index + 1] & 0xFF) << 8;
        long bits2 = ((long) array[index + 2] & 0xFF) << 16;
        long bits3 = ((long) array[index + 3] & 0xFF) << 24;
        bits |= bits0 | bits1 | bits2 | bits3;

        return Float.intBitsToFloat((int) bits);

    }


    /**
     * Only the first four bytes are read: {0, 0, 1, 2} gives 258.
     */
    public static int readInt(byte[] val) {
        return (0xFF & val[0]) << 24 |
                (0xFF & val[1]) << 16 |
                (0xFF & val[2]) << 8 |
                (0xFF & val[3]) << 0;

    }


    private final static byte[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHexString(byte[] data) {

        byte[] ndata = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The shift sign-extends, but the mask keeps the high nibble: 0xAB (-85) >> 4 is -6,
            // and & 0x0F gives 10, so 'A'.
            ndata[2 * i] = HEX_DIGITS[data[i] >> 4 & 0x0F];
            ndata[2 * i + 1] = HEX_DIGITS[data[i] & 0x0F];

        }

        return new String(ndata);
    }

    /**
     * 将整型转为byte数组，注意顺序
     */
    public static byte[] intToBytes(int integer) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((integer >> 24) & 0xFF);
        bytes[1] = (byte) ((integer >> 16) & 0xFF);
        bytes[2] = (byte) ((integer >> 8) & 0xFF);
        bytes[3] = (byte) (integer & 0xFF);
        return bytes;
    }

}
