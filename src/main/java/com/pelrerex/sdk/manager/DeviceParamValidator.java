/*
 * Checks that a material fits the device type: Pillow accepts 0 to 6, Z4 accepts 3 to 4, and any
 * other type passes.
 */
package com.pelrerex.sdk.manager;

/**
 * 对设备入参做校验
 * 
 *
 */
public class DeviceParamValidator {

	public static boolean isValid(short deviceType, int material) {
		boolean result = true;
		if(deviceType == DeviceType.DEVICE_TYPE_PILLOW.getDeviceType()) {
			result = material>=0 && material <=6;
		} else if(deviceType == DeviceType.DEVICE_TYPE_Z4.getDeviceType()) {
			result = material>=3 && material <=4;
		}
		return result;
	}
}
