/*
 * Decodes a heart-rate reply into one event per sample. A 4-byte header holds a base time and the
 * sample interval in seconds, and 2-byte samples follow until an 0xFFFF pair. Each event is
 * stamped at the base time plus its position times the interval.
 */
package com.sellarel.mcloud.background.ecg2;

import com.sellarel.mcloud.background.util.BufferUtils;
import com.sellarel.mcloud.background.util.TimeUtils2;

public class HrEvent {

	public int timeStamp;
	public byte interval;

	public short heartRate;
	public boolean electrodeDrop;
	public boolean powerLow;
	public boolean hasEvent;

	public static HrEvent[] parseAll(byte[] buffer, int from, int len) {
		if (buffer.length > len) {// 裁剪多余的字节
			len = len;
		} else {
			len = buffer.length;
		}

		// The 4 header bytes are removed and the rest is split into pairs: 24 bytes give 10
		// samples, and fewer than 4 bytes give null.
		len -= 4;
		int count = len >> 1;
		if (count < 0) {
			return null;
		}

		// The low byte is masked off because the fourth header byte is the interval, read next.
		final int baseTimeStamp = BufferUtils.readInt(buffer, from)
				& 0xffffff00;
		from += 3;
		long baseTimeMillis = TimeUtils2.toEpochMillis(baseTimeStamp);
		byte interval = buffer[from++];

		// 遇到 0xFFFF 即结束
		int len2 = 0;
		for (int i = 0; i < count; i++) {
			int v = buffer[from + (i * 2) + 1] & 0xff;
			if (v == 0xff) {
				v = buffer[from + (i * 2) + 0] & 0xff;
				if (v == 0xff) {
					break;
				}
			}
			len2++;
		}
		HrEvent[] array = new HrEvent[len2];

		for (int i = 0; i < len2; i++) {

			// The second byte is the unsigned rate, 0 to 255; bit 0 of the first byte flags
			// electrode drop.
			int v = buffer[from + 1] & 0xff;

			short heartRate = (short) (v);

			short heartElectrodeDrop = 0;
			heartElectrodeDrop = (short) (((buffer[from]) & 0x01));

			HrEvent event = new HrEvent();
			event.heartRate = heartRate;
			event.electrodeDrop = heartElectrodeDrop != 0;
			// With interval 60, the event at i = 2 lands 120000 ms after the base.
			event.timeStamp = TimeUtils2.toTimeValue(baseTimeMillis + interval
					* 1000 * i);
			event.interval = interval;
			array[i] = event;
			from += 2;
		}
		return array;
	}

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("timeStamp      " + (timeStamp >> 16) + "\r\n");
		sb.append("heartRate         " + heartRate + "\r\n");
		sb.append("electrodeDrop         " + electrodeDrop + "\r\n");
		sb.append("powerLow" + powerLow + "\r\n");
		sb.append("hasEvent" + hasEvent + "\r\n");
		return sb.toString();
	}

}
