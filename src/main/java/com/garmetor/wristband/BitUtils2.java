/*
 * Bit-mask helpers built on one masked merge, plus a shared local date-time formatter.
 */
package com.garmetor.wristband;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BitUtils2 {

    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Bits set in j come from b and the rest come from s, so s=1010, b=0101, j=0011 gives 1001.
     */
    private static int mergeBits(int s, int b, int j) {
        return s & ~j | b & j;
    }

    public static boolean hasBit(int s, int b) {
        return (s & b) > 0;
    }

    public static int setBits(int s, int b) {
        return mergeBits(s, b, b);
    }

    public static int clearBits(int s, int j) {
        return mergeBits(s, 0, j);
    }

}
