package app.util;

/**
 * Converts the int arrays of a detail record to the element types the sleep algorithms take.
 * Each value is narrowed, so only its low 16 (char) or 8 (byte) bits are kept; null gives an
 * empty array.
 */
public class ByteConverter {

    public static char[] toChars(int[] values) {
        if (values == null) {
            return new char[0];
        }
        char[] out = new char[values.length];
        for (int i = 0; i < values.length; i++) {
            // Only the low 16 bits survive: 65537 becomes 1.
            out[i] = (char) values[i];
        }
        return out;
    }

    public static byte[] toBytes(int[] values) {
        if (values == null) {
            return new byte[0];
        }
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Only the low 8 bits survive: 200 becomes -56 and 256 becomes 0.
            out[i] = (byte) values[i];
        }
        return out;
    }
}
