package com.zendatro.bleutil;

/**
 * Commands written to the thermometer.
 */
public class BLEcommend {

	// 确认连接, written to BLEstr.CST_TEMP_CONNECT_CONFIRM_CHAR_UUID
	public static final byte[] CMD_CONFIRM = new byte[] { 0x01 };
}
