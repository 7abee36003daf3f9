/*
 * Decodes fixed 10-byte records: a 2-byte id, then a 4-byte start stamp and a 4-byte end stamp.
 * Each stamp is kept both as a raw int and as a Date. parseAll splits a buffer into consecutive
 * records.
 */
package com.sellarel.mcloud.background.ecg2;

import com.sellarel.mcloud.background.util.BufferUtils;

import java.util.Date;

public class RecordSummary {
	public short recordId;
	public long startStamp;
	public long endStamp;
	public Date startDate;
	public Date endDate;

	public static RecordSummary parseOne(byte[] buffer, int from) {
		// parseOne returns null when there are fewer than 2 bytes to read.
		if(buffer.length < 2 || (buffer.length > 2 &&buffer.length - from <2) ){
			return null;
		}
		RecordSummary r = new RecordSummary();
		r.recordId = (short) BufferUtils.readShort(buffer, from + 0);
		r.startStamp = BufferUtils.readInt(buffer, from + 2);
		r.endStamp = BufferUtils.readInt(buffer, from + 6);
		// The Dates are read from the same offsets as the raw stamps.
		r.startDate = BufferUtils.readDate(buffer, from + 2);
		r.endDate = BufferUtils.readDate(buffer, from + 6);
		return r;
	}

	public static RecordSummary[] parseAll(byte[] buffer, int from, int len) {
		if (buffer.length > len) {// 裁剪多余的字节
			len = len;
		} else {
			len = buffer.length;
		}

		// len is limited to the buffer length before this line. For example, 35 bytes give 3
		// records, and the trailing 5 bytes are ignored.
		int count = len / 10;
		if (count < 0) {
			return null;
		}

		RecordSummary[] array = new RecordSummary[count];
		for (int i = 0; i < count; i++) {
			array[i] = parseOne(buffer, from + (i * 10));
		}
		return array;
	}

	@Override
	public String toString() {
		// Each stamp is written back into a fresh buffer, and its 4 bytes are printed with
		// readText, followed by the locale-formatted dates.
		byte[] start = BufferUtils.newBuffer((int) startStamp);
		byte[] end = BufferUtils.newBuffer((int) endStamp);

		StringBuffer sb = new StringBuffer();
		sb.append("ID " + recordId + ":");
		sb.append(BufferUtils.readText(start, 4) + "~"
				+ BufferUtils.readText(end, 4) + "\r\n");
		sb.append(startDate.toLocaleString() + "~" + endDate.toLocaleString()
				+ "\r\n");
		return sb.toString();

	}

}
