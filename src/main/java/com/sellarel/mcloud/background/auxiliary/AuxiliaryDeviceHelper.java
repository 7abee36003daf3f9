package com.sellarel.mcloud.background.auxiliary;

/**
 * Registration hook for auxiliary devices. This build ships no auxiliary device driver, so
 * nothing is added to BFactory.
 */
public class AuxiliaryDeviceHelper {
	public static void register() {
	}
}
