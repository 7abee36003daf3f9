/*
 * Holds one manufacturer-specific advertisement element: a 16-bit manufacturer id read from its
 * first two bytes and a copy of the bytes after them as the payload.
 */
package com.zalsarel.lib.core.scan;

import com.zalsarel.android.api.ble.scanner.jb.AdElement;

class TypeManufacturerData extends AdElement {

	int manufacturer;
	byte[] payload;

	public TypeManufacturerData(byte[] scanRecord, int offset, int length) {
		// The id is little-endian: bytes 0x34 0x12 give 0x1234.
		int i1 = scanRecord[offset] & 0xff;
		int i2 = scanRecord[offset + 1] & 0xff;
		this.manufacturer = i1 | (i2 << 8);
		// Requires length of at least 2, which AdParser checks before constructing this.
		payload = new byte[length - 2];
		System.arraycopy(scanRecord, offset + 2, payload, 0, length - 2);
	}

	public byte[] getBytes() {
		return payload;
	}

	public int getManufacturer() {
		return manufacturer;
	}

	@Override
	public String toString() {
		// Formatted with hex helpers inherited from AdElement, with payload bytes joined by
		// dashes.
		StringBuffer buffer = new StringBuffer("Manufacturer data (manufacturer: "
				+ hex16(manufacturer) + "): ");
		for (int i = 0; i < payload.length; i++) {
			if (i > 0)
				buffer.append("-");
			buffer.append(hex8(0x00FF & payload[i]));
		}
		return new String(buffer);
	}
}
