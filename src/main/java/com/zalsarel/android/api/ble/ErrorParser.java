/*
 * Maps IntentServiceCompat's BLE error codes to Chinese messages for display, each ending with the
 * numeric code in parentheses.
 */
package com.zalsarel.android.api.ble;

import com.zalsarel.lib.core.IntentServiceCompat;

/**
 * Readable text for the error codes of IntentServiceCompat.
 */
public class ErrorParser {

	/**
	 * Never returns null.
	 */
	public static String parse(int errorCode) {
		switch (errorCode) {
		case IntentServiceCompat.ERROR_SERVICE_DISCOVER_FAILED:
			return "服务发现失败(" + errorCode + ")";
		case IntentServiceCompat.ERROR_SERVICE_NOT_FOUND:
			return "未找到设备服务(" + errorCode + ")";
		case IntentServiceCompat.ERROR_ENABLE_NOTIFICATION_FAILED:
			return "开启通知失败(" + errorCode + ")";
		case IntentServiceCompat.ERROR_WRITE_FAILED:
			return "数据写入失败(" + errorCode + ")";
		case IntentServiceCompat.ERROR_BLUETOOTH_DISABLED:
			return "蓝牙未开启(" + errorCode + ")";
		case IntentServiceCompat.ERROR_SERVICE_DISCOVERY_NOT_STARTED:
			return "服务发现未启动(" + errorCode + ")";
		case IntentServiceCompat.ERROR_CONNECT_CANNOT_REACH:
			return "无法连接设备(" + errorCode + ")";
		case IntentServiceCompat.ERROR_CONNECT_TIME_OUT:
			return "连接超时(" + errorCode + ")";
		// Any code not listed above still gets a message, and the number kept in it lets an
		// unmatched code be traced.
		default:
			return "未知错误(" + errorCode + ")";
		}
	}
}
