package com.zalsarel.android.api.net.dto;

/**
 * 健康状态: where a body metric lies against its reference range.
 */
public enum HealthStatus {
	VERY_LOW,
	LOW,
	NORMAL,
	HIGH,
	VERY_HIGH,
	/**
	 * Not a level: kept last, so the five graded values stay in order from low to high.
	 */
	UNKNOWN
}
