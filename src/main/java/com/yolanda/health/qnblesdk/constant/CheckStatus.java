/*
 * Enumerates SDK check results, each pairing an English message with a numeric code. The codes
 * fall into groups: 0 for success, 1001 to 1006 for setup and configuration, 1101 to 1113 for
 * Bluetooth state and connection, 1201 to 1215 for argument and usage errors, and 1301 to 1302 for
 * the coder. Callers read each pair through getCode and getMsg.
 */
package com.yolanda.health.qnblesdk.constant;

public enum CheckStatus {
	/**
	 * OK is the only constant with code 0, so any non-zero code means a check failed.
	 */
	OK("success", 0),
	ERROR_INVALIDATE_APP_ID("app id is invalidate", 1001),
	/**
	 * 未初始化
	 */
	ERROR_NOT_INIT_SDK("please call the method \"initSdk\" first", 1002),
	/**
	 * 第一次数据Uri错误
	 */
	ERROR_FIRST_DATA_FILE_URI("the first data file uri is error, please provide the correct one", 1003),
	ERROR_PACKAGE_NAME("the Android Package Name is Error ,Please Check it Or Contact the SDK Provider", 1004),
	ERROR_BUNDLE_ID("the IOS APP Bundle Id is Error ,Please Check it Or Contact the SDK Provider", 1005),
	/**
	 * 初始化配置文件错误
	 */
	ERROR_INIT_FILE("The config file content is wrong ,Please provide the correct one", 1006),

	/**
	 * 蓝牙关闭，未打开
	 */
	ERROR_BLUETOOTH_CLOSED("the bluetooth is closed,please enable it first", 1101),
	/**
	 * 缺少定位权限，仅Android
	 */
	ERROR_LOCATION_PERMISSION("your app need the android authorize the location permission", 1102),
	/**
	 * 蓝牙内部错误
	 */
	ERROR_BLE_ERROR("bluetooth internal error occurred", 1103),
	/**
	 * 连接过程中不允许进行再次连接
	 */
	ERROR_CONNECT_WHEN_CONNECTING("bluetooth is doing connect, you should not call connect right now", 1104),
	/**
	 * 已经成功连接后不允许再次连接,需要先断开连接
	 */
	ERROR_CONNECT_WHEN_HAS_CONNECTED("bluetooth is connected another scale, please disconnect it first", 1105),
	/**
	 * 该设备不支持蓝牙
	 */
	ERROR_BLUETOOTH_UNSUPPORTED("the phone/pad is not support BLE, try another phone/pad", 1108),
	/**
	 * 尚未扫描到任何蓝牙设备
	 */
	ERROR_BLE_NONE_SCAN("No bluetooth device has been scanned", 1112),
	/**
	 * 连接秤超时
	 */
	ERROR_BLE_CONNECT_OVERTIME("Connect device timeout", 1113),


	ERROR_ILLEGAL_ARGUMENT("illegal argument,please check the api document", 1201),
	ERROR_MISS_DISCOVERY_LISTENER("miss the discovery listener, please set the listener first", 1202),
	ERROR_MISS_DATA_LISTENER("miss the data listener, please set the listener first", 1203),
	ERROR_USER_ID_EMPTY("the user id argument is null or empty", 1204),
	ERROR_USER_GENDER("the gender argument is wrong, please pass the \"male\" or \"female\"", 1205),
	ERROR_USER_HEIGHT("the height argument is wrong, please pass the value within 40 and 240 cm", 1206),
	ERROR_USER_BIRTHDAY("the birthday argument is wrong, please pass the date before today", 1207),
	ERROR_START_SERVICE_BACKGROUND("Not allowed to start service in background", 1208),
	ERROR_USER_ATHLETE_TYPE("the athleteType argument is wrong, only allow  0 or 1", 1209),
	ERROR_USER_SHAPE_GOAL_TYPE("the shape or goal argument is wrong", 1210),
	ERROR_DEVICE_TYPE("the device type is wrong", 1211),
	ERROR_WIFI_PARAMS("the WiFi params is wrong", 1212),
	ERROR_REGISTER_DEVICE("register device is fail", 1213),

	/**
	 * 测量没有完成
	 */
	ERROR_NOCOMPLETE_MEASURE("you can get data when measurement complete", 1214),
	/**
	 * 不支持修改配件单位
	 */
	ERROR_NOSUPPORT_MODIFY("not supported modifying units", 1215),


	ERROR_CODER("coder is error", 1301),
	ERROR_CODER_INVALID("coder invalid", 1302),
	/**
	 * The lone semicolon ends the constant list, so new constants go above it, each followed by a
	 * comma.
	 */
	;


	/**
	 * Set once by the constructor and never changed, since there are no setters.
	 */
	private String msg;
	private int code;

	CheckStatus(String msg, int code) {
		this.msg = msg;
		this.code = code;
	}

	/**
	 * Every constant has a distinct code, so the code alone identifies the status.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Returns the English message, which often includes the remedy, such as calling initSdk first.
	 */
	public String getMsg() {
		return msg;
	}
}
