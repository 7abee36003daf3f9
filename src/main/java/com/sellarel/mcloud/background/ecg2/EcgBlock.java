package com.sellarel.mcloud.background.ecg2;

import com.sellarel.mcloud.background.util.BufferUtils;
import com.sellarel.mcloud.background.util.TimeUtils2;

/**
 * One entry of the recorder's ECG block index: a four-byte device time followed by the four-byte
 * length of the ECG data stored from that time on.
 */
public class EcgBlock {
	public static final int SIZE = 8;

	public int timeStamp;
	public int length;

	public static EcgBlock[] parse(byte[] buffer, int from, int len) {
		if (buffer == null)
			return null;
		if (len > buffer.length - from)
			len = buffer.length - from;
		int count = len / SIZE;
		if (count < 0)
			return null;
		EcgBlock[] blocks = new EcgBlock[count];
		for (int i = 0; i < count; i++) {
			EcgBlock b = new EcgBlock();
			b.timeStamp = BufferUtils.readInt(buffer, from + i * SIZE);
			b.length = BufferUtils.readInt(buffer, from + i * SIZE + 4);
			blocks[i] = b;
		}
		return blocks;
	}

	@Override
	public String toString() {
		return "timestamp   " + TimeUtils2.toEpochMillis(timeStamp) + "\r\nlength      " + length + "\r\n";
	}
}
