package app.ble.util;

/**
 * Small bit and text helpers of the wristband core.
 */
public final class BitUtils2 {

    private BitUtils2() {
    }

    /**
     * Splits a byte into its eight bits, least significant first: element i is bit i (0 or 1).
     * For example 0x0A gives {0,1,0,1,0,0,0,0}.
     */
    public static byte[] toBitArray(byte value) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            // The right shift keeps the sign, but the mask leaves only bit i, so negative bytes
            // split correctly: 0x80 has bit 7 set to 1.
            bits[i] = (byte) ((value >> i) & 0x01);
        }
        return bits;
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
