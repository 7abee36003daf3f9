/*
 * Decodes one binary ECG slice into public fields and renders it as text. The layout is read with
 * BufferUtils: a 4-byte timestamp at from, one packed settings byte at from + 4, then 16-bit
 * samples from from + 5. parse returns null when the input is too short to hold the header.
 */
package com.sellarel.mcloud.background.ecg2;

import com.sellarel.mcloud.background.util.BufferUtils;
import com.sellarel.mcloud.background.util.TimeUtils2;

public class EcgSlice {

	public int timestamp = 0;

	public byte mode = 0;

	public byte speed;

	public byte accuracy = 1;

	public byte channel = 1;

	public short[] samples = null;

	public long spare1 = 0;
	public long spare2 = 0;
	public long spare3 = 0;

	public static EcgSlice parse(byte[] buffer, int from, int len) {
		// Returns null for buffers under 25 bytes, or for longer buffers whose len is under 25.
		if (buffer.length < 25 || (buffer.length > 25 && len < 25)) {
			return null;
		}

		EcgSlice slice = new EcgSlice();
		slice.timestamp = BufferUtils.readInt(buffer, from + 0);
		// 高4位为模式，bit3 为采样率，bit2 为精度，低2位为通道
		int v = 0xFF & buffer[from + 4];
		// Example: a byte of 0x5B (91) gives mode 5, speed 1, accuracy 0 and channel 3.
		slice.mode = (byte) (v >> 4);
		slice.speed = (byte) ((v & 0x08) >> 3);
		slice.accuracy = (byte) ((v & 0x04) >> 2);
		slice.channel = (byte) (v % 4);

		// The 5 header bytes are skipped and each sample takes 2 bytes. A len of 105 gives 50
		// samples, and a len of 300 is capped at 125.
		int continuousSize = (len - 5) / 2;
		int cropSize = Math.min(continuousSize, 125);
		slice.samples = new short[cropSize];
		int min = 600000;
		int max = -600000;
		for (int i = 0; i < cropSize; i++) {
			slice.samples[i] = (short) BufferUtils.readShort(buffer, from + 5
					+ (i * 2));

			if (slice.samples[i] > max) {
				max = slice.samples[i];
			} else if (slice.samples[i] < min) {
				min = slice.samples[i];
			}
		}
		String range = "ecg_slice_range = [" + min + ", " + max + "]";
		return slice;
	}

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		// The accuracy and speed lines appear only when their field is 0.
		sb.append("timestamp   " + TimeUtils2.toEpochMillis(timestamp) + "\r\n");
		if (accuracy == 0)
			sb.append("accurcy     16bit\r\n");
		if (speed == 0)
			sb.append("speed     250S/S\r\n");
		sb.append("mode        " + mode + "\r\n");
		sb.append("chanel      " + channel + "\r\n");
		sb.append("size        " + samples.length);
		return sb.toString();

	}
}
