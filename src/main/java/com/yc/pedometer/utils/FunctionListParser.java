package com.yc.pedometer.utils;

/**
 * Turns the function-list characteristic (hex text of its bytes) into the bit mask of the
 * functions the band supports; the first byte holds the lowest bits.
 */
public class FunctionListParser {

    public static int parse(String hex) {
        if (hex == null) {
            return 0;
        }
        String clean = hex.replace(" ", "");
        int mask = 0;
        // At most four bytes fit an int; any more are ignored. "0102" gives 0x0201 = 513.
        int bytes = Math.min(clean.length() / 2, 4);
        for (int i = 0; i < bytes; i++) {
            int value = Integer.parseInt(clean.substring(i * 2, i * 2 + 2), 16);
            // A fourth byte of 0x80 or more makes the mask negative.
            mask |= value << (8 * i);
        }
        return mask;
    }
}
