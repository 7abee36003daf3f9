package com.sellarel.mcloud.background;

/**
 * Kinds of measuring devices known to the background service. Each kind is registered once in
 * BFactory with its numeric code, transport and handler; SEARCH is the plain discovery mode.
 */
public enum DeviceType {
	SEARCH,
	BLOOD_PRESSURE,
	BLOOD_PRESSURE_TWO,
	BLOOD_PRESSURE_ARM,
	BLOOD_PRESSURE_ALL,
	BLOOD_OXYGEN,
	BLOOD_OXYGEN_TWO,
	BLOOD_OXYGEN_ALL,
	OXYGEN_RING,
	TEMPERATURE,
	BASE_TEMPERATURE,
	BLOOD_SUGURE,
	FETAL_HEART,
	HOLTER,
	HOLTER2,
	BODAY_FAT,
	ELECTRONIC_SCALE,
	ID_CARD,
	WELFARE_CARD,
	WELFARE_CARD2
}
