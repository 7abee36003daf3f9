/*
 * Big-endian int and short conversions: intToBytes(0x01020304) gives {1,2,3,4}, and bytesToInt
 * keeps only the last four bytes of a longer array.
 */
package com.zalsarel.lib.core.utils;

public class ByteConvert {

	// big endian
	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	// big endian
	public static int bytesToInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	// big endian
	public static byte[] shortToBytes(short value) {
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}
}
