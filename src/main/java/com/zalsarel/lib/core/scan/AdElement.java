package com.zalsarel.lib.core.scan;

/**
 * One element of a BLE advertisement.
 */
abstract class AdElement {

	public static String hex8(int value) {
		return String.format("%02X", value & 0xFF);
	}

	public static String hex16(int value) {
		return String.format("%04X", value & 0xFFFF);
	}

	@Override
	public abstract String toString();
}
