package com.zendatro.bleutil;

import java.util.UUID;

/**
 * GATT identifiers of the LinkTop thermometer. The confirm characteristic lives in the vendor's own
 * service; the values follow the 16-bit-in-base-UUID form the SDK parses in getCharhandler
 * (characters 4..8 of the first group).
 */
public class BLEstr {

	// 厂商自定义服务
	public static final UUID CST_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

	// 连接确认特征
	public static final UUID CST_TEMP_CONNECT_CONFIRM_CHAR_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	// 通知描述符
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
