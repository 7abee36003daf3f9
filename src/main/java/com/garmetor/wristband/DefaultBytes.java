/*
 * Three static accessors, each returning the byte value zero.
 */
package com.garmetor.wristband;

public class DefaultBytes {

    public static byte getDefaultByteA() {
        return 0;
    }

    public static byte getDefaultByteB() {
        return 0;
    }

    public static byte getDefaultByteC() {
        return 0;
    }
}
