package com.telnovan.diebetes;

/**
 * Reasons carried by DiebetesPlusException.
 */
public enum DiebetesServiceExceptionCode {
	// 设备不支持蓝牙或蓝牙未开启
	BLUETOOTH_NOT_AVAILABLE,
	// 未初始化
	NOT_INITIALIZED,
	// 未扫描到血糖仪
	SCAN_TIMEOUT,
	// 扫描被关闭
	SCAN_CANCELED,
	// 连接失败
	CONNECT_ERROR,
	// 读取异常
	READ_ERROR,
	// 已经在读取中
	IS_ALREADY_READING,
	// 读取时间过久
	READ_DATA_TOO_LONG,
	// 读取被打断
	READING_INTERUPTTED,
	// 数据帧错误
	DATA_FORMAT_ERROR,
	// 未知异常
	UNEXPECTED_EXCEPTION
}
