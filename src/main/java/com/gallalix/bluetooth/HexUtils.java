package com.gallalix.bluetooth;

/**
 * @ClassName: HexUtils
 * @Description: 十六进制转换工具类
 */
public class HexUtils {

	/**
	 * @Title: bytesToHexString
	 * @Description: 字节数组转16进制字符串
	 * @param src
	 *            字节
	 * @return String
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Returns null for null or empty input. Each byte is followed by a space, so {0x0A,0xFF}
		// gives "0A FF ".
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			hv = hv.toUpperCase();
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv + " ");
		}
		return stringBuilder.toString();
	}

	/**
	 * @Title: charToByte
	 * @Description: 字符转字节
	 * @param c
	 *            char字符
	 * @return byte
	 */
	private static byte charToByte(char c) {
		// Any character outside 0-9 and A-F yields -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * @Title: dataToBonBonBeardata
	 * @Description: 对返回至pod的数据进行过滤
	 * @param data
	 *            收到的扫描结果
	 * @return byte
	 */
	public static byte[] dataToBonBonBeardata(byte[] data) {
		if (data.length < 12) {
			return null;
		}
		byte sensor_data_length = data[11];// 取pod这边用到的数据中约定的数据长度

		// Only frames with 29 at index 11 and at least 41 bytes pass; bytes 12 to 40 are returned.
		if (sensor_data_length != 29 || data.length < 12 + 29) {
			return null;
		}
		byte[] serviceData = new byte[29];
		for (int i = 0; i < sensor_data_length; i++) {

			serviceData[i] = data[12 + i];
		}
		return serviceData;
	}

	/**
	 * @Title: hexStringToBytes
	 * @Description: 16进制转成字节数组
	 * @param hexString
	 *            字符串
	 * @return byte
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// An odd-length string drops its last character, so "ABC" gives {0xAB}.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}
}
