package com.sellarel.mcloud.background.welfare;

import com.sellarel.mcloud.background.util.BufferUtils;

import java.util.HashMap;

/**
 * Reads the card reader's TLV8 frames: one start byte (0x7E or 0x7D), then entries of one tag
 * byte, one length byte and the value, up to an optional 0x23 end byte.
 */
class TLV8Utils {

	/**
	 * Hex text of the value stored under tag in the frame held by options.get("data"); "" when the
	 * frame is missing, malformed or has no such tag.
	 */
	static String decode(int tag, HashMap options) {
		Object o = options == null ? null : options.get("data");
		if (!(o instanceof byte[]))
			return "";
		byte[] frame = (byte[]) o;
		int end = frame.length;
		if (end > 0 && frame[end - 1] == 0x23)
			end--;
		int i = 1;
		while (i + 1 < end) {
			int t = frame[i] & 0xFF;
			int l = frame[i + 1] & 0xFF;
			if (i + 2 + l > end)
				return "";
			if (t == tag) {
				byte[] value = new byte[l];
				System.arraycopy(frame, i + 2, value, 0, l);
				return BufferUtils.bytesToString(value);
			}
			i += 2 + l;
		}
		return "";
	}
}
