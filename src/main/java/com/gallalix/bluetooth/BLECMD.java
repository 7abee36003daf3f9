package com.gallalix.bluetooth;

/**
 * Command heads of the converter protocol: 0xA5, packet type 0x01 (command), command code.
 * BluetoothUtil.getSendMSG appends the parameters and the XOR check byte (over everything after
 * the 0xA5). The codes are the ones the converter echoes in its command replies (event 1, byte
 * 3). Scan start / stop take no parameters and are complete frames.
 */
public class BLECMD {
	public static final byte HEAD = (byte) 0xA5;
	public static final byte TYPE_COMMAND = 0x01;

	/**
	 * Scan start and stop carry their check byte, the XOR of the bytes after the head: 0x01 ^ 0x03
	 * = 0x02 here and 0x01 ^ 0x04 = 0x05 for stop. The heads further down have neither parameters
	 * nor check byte and are only complete after BluetoothUtil.getSendMSG.
	 */
	public static final byte[] CMD_SCAN_START = { HEAD, TYPE_COMMAND, 0x03, (byte) (TYPE_COMMAND ^ 0x03) };
	public static final byte[] CMD_SCAN_STOP = { HEAD, TYPE_COMMAND, 0x04, (byte) (TYPE_COMMAND ^ 0x04) };
	// 参数: 设备MAC(6字节, 低位在前)
	public static final byte[] CMD_CONNECT = { HEAD, TYPE_COMMAND, 0x05 };
	// 参数: 连接句柄(2字节), FFFF为全部
	public static final byte[] CMD_DISCONNECT = { HEAD, TYPE_COMMAND, 0x06 };
	// 参数: 开关(1字节)
	public static final byte[] CMD_RSSI_ENABLE = { HEAD, TYPE_COMMAND, 0x07 };
	// 参数: 连接句柄, 服务UUID(2字节)
	public static final byte[] CMD_DISCOVER_SERVICE = { HEAD, TYPE_COMMAND, 0x08 };
	// 参数: 连接句柄, 起始句柄, 结束句柄, 特征UUID
	public static final byte[] CMD_DISCOVER_CHAR = { HEAD, TYPE_COMMAND, 0x09 };
	// 参数: 连接句柄, 特征句柄
	public static final byte[] CMD_READ_CHAR = { HEAD, TYPE_COMMAND, 0x0A };
	// 参数: 连接句柄, 特征句柄, 数据
	public static final byte[] CMD_WRITE_CHAR = { HEAD, TYPE_COMMAND, 0x0B };
	// 参数: 连接句柄, 特征句柄, 开关
	public static final byte[] CMD_NOTIFICATION_ENABLE = { HEAD, TYPE_COMMAND, 0x0C };
	// 参数: 复位参数(2字节)
	public static final byte[] CMD_DEVICE_RST = { HEAD, TYPE_COMMAND, 0x0D };
}
