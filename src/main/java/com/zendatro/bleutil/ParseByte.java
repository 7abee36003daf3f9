/*
 * Parses a BLE advertisement into a device name, a signed temperature and a battery byte by
 * walking its length-prefixed records; absent fields keep their defaults and any exception stops
 * parsing, keeping what was read.
 */
package com.zendatro.bleutil;

public class ParseByte {
	private byte battery = 0;

	private int temperature = 0;
	private String devname = null;

	// Walks the advertising records: each is a length byte followed by that many bytes
	public ParseByte(byte[] buffer) {
		try {
			int i = 0;

			for (; i < buffer.length - 1; i++) {
				int len = buffer[i];
				if (buffer[i + 1] == 0x09) {
					byte[] srcc = new byte[len - 1];
					System.arraycopy(buffer, i + 2, srcc, 0, srcc.length);
					devname = new String(srcc);
					i = i + len;
					continue;
				} else if (buffer[i + 1] == (byte) 0xFF) {
					i = i + len;
					// i now points at the record's last byte: the temperature is the last two
					// bytes little-endian and the battery the byte before; values above 32768
					// become negative, so 0xFF 0xFF gives -1.
					temperature = ((0xff & buffer[i - 1]) + (0xff & buffer[i]) * 256);

					if (temperature > 32768) {
						temperature -= 65535;
						temperature = temperature - 1;
					}
					battery = buffer[i - 2];
					continue;
				}
				i = i + len;
			}
		} catch (Exception e) {
		}
	}
	public String getDevname() {
		return devname;
	}

	public int getTemperature() {
		return temperature;
	}
	public byte getBattery() {
		return battery;
	}
}
