package com.sellarel.mcloud.background;

/**
 * Per-device record held in stateMap, keyed by the parent type b.
 */
public class DeviceInfo2 {

	public MMeasureService.MeasureState a; // 当前设备的状态

	public DeviceType b; // 父DeviceCode

	public DeviceType c; // 子DeviceCode

	/**
	 * Cleared by cancelConnection.
	 */
	public String d; // 目标设备的mac

	/**
	 * Cleared by releaseDevice.
	 */
	public String e; // 父设备的手环UUID
}
