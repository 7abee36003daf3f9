package com.sellarel.mcloud.background;

/**
 * Per-device record held in stateMap, keyed by the parent type.
 */
public class DeviceInfo2 {

	public MMeasureService.MeasureState state; // 当前设备的状态

	public DeviceType type; // 父DeviceCode

	public DeviceType childType; // 子DeviceCode

	/**
	 * Cleared by cancelConnection.
	 */
	public String address; // 目标设备的mac

	/**
	 * Cleared by releaseDevice.
	 */
	public String tag; // 父设备的手环UUID
}
