/*
 * Walks a raw BLE advertisement record as a sequence of length-type-data structures and keeps only
 * the manufacturer-specific ones (type 0xFF) with at least two data bytes. parseManufacturer
 * returns the first of these, or null when there is none.
 */
package com.zalsarel.lib.core.scan;

import java.util.ArrayList;

/**
 * Parses the elements of a Bluetooth LE advertisement payload.
 */
class AdParser {

	private static ArrayList<TypeManufacturerData> parseAdData(byte[] scanRecord) {
		int len = scanRecord.length;
		int offset = 0;
		int length;
		int dataLength;
		ArrayList<TypeManufacturerData> list = new ArrayList<TypeManufacturerData>();

		// A length byte counts the type byte plus the data. Parsing stops at a zero length, which
		// marks trailing padding, or when a structure would run past the array. For example, 05 FF
		// 34 12 AA BB gives type 0xFF and four data bytes.
		while (offset + 1 < len) {
			length = scanRecord[offset++] & 0xFF;
			if (length == 0)
				break;
			dataLength = length - 1;
			if (offset + length > len)
				break;

			int type = scanRecord[offset++] & 0xFF;

			TypeManufacturerData element = null;
			switch (type) {
			// manufacturer specific data
			case 0xFF:
				// The first two data bytes are the manufacturer id, so shorter entries are
				// skipped.
				if (dataLength >= 2) {
					element = new TypeManufacturerData(scanRecord, offset,
							dataLength);
				}
				break;
			}
			if (element != null) {
				list.add(element);
			}

			offset += dataLength;
		}
		return list;
	}

	/**
	 * Parse the manufacturer data only, stripping out other advert elements.
	 */
	public static TypeManufacturerData parseManufacturer(byte[] scanRecord) {
		ArrayList<TypeManufacturerData> adElements = parseAdData(scanRecord);
		// parseAdData never returns null; an empty list means the record has no usable
		// manufacturer element.
		if (adElements == null || adElements.isEmpty())
			return null;
		TypeManufacturerData mannufactureData = adElements.get(0);
		if (mannufactureData != null)
			return mannufactureData;
		return null;
	}
}
