/*
 * Holds one manufacturer-specific segment: the first two data bytes become a 16-bit manufacturer
 * id read low byte first, the remaining bytes are copied into payload, and toString prints both
 * with AdElement's hex helpers.
 */
package com.zalsarel.android.api.ble.scanner.jb;

public class TypeManufacturerData extends AdElement {
	
	/**
	 * 保存Manufacturer数据开头的两字节厂家ID，
	 * 并将其后的Manufacturer数据保存在payload中
	 * @param data
	 * @param start
	 * @param length
	 */
	public TypeManufacturerData(byte[] data, int start, int length) {
		// With fewer than two data bytes there is no id, so manufacturer stays 0 and the payload
		// is empty.
		if (length < 2) {
			this.payload = new byte[0];
			return;
		}
		this.manufacturer = (data[start] & 0xff);
		this.manufacturer |= (data[(start+1)] & 0xff) << 8;
		this.payload = new byte[length-2];
		System.arraycopy(data, start+2, this.payload, 0, length-2);
	}

	public byte[] getBytes() {
		return this.payload;
	}
	
	public int getManufacturer() {
		return this.manufacturer;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer("Manufacturer data (manufacturer: " + 
				AdElement.hex16(this.manufacturer) + "): ");
		for (int i=0; i < this.payload.length; i++) {
			if (i > 0)
				buffer.append("-");
			// Each payload byte is masked to 0..255 before formatting, and bytes are joined with
			// dashes.
			buffer.append(AdElement.hex8(this.payload[i] & 0xff));
		}
		return new String(buffer);
	}
	
	int manufacturer;
	byte[] payload;
}
