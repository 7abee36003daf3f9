package com.cysavia.band.util;

/**
 * Bit access on ints.
 */
public class BitUtils {
    /** The bit at position pos (0 = lowest) of value, 0 or 1. */
    public static int getPosBitValue(int value, int pos) {
        // Example: value 0b0110 gives 1 at pos 2 and 0 at pos 0. Pos 31 reads the sign bit.
        return (value >> pos) & 1;
    }
}
