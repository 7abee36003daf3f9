package com.sellarel.mcloud.background.util;

import com.sellarel.mcloud.background.abHelper.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames of the MCloud BLE meters (blood pressure, thermometer). The tree holds no layout of
 * their own, so a plain one is used both ways: A5, command, status (0 = final, other = in
 * progress, read as a signed byte), payload length, payload, checksum (low byte of the sum of all
 * bytes before it). A reader keeps an unfinished frame until the next chunk completes it; a frame
 * with a wrong checksum is dropped.
 */
public class MeterFrame {

	private static final byte HEAD = (byte) 0xA5;

	private byte[] pending = new byte[0];

	public static byte[] encode(int cmd, byte[] payload) {
		int len = payload == null ? 0 : payload.length;
		byte[] frame = new byte[5 + len];
		frame[0] = HEAD;
		frame[1] = (byte) cmd;
		frame[3] = (byte) len;
		if (len > 0)
			System.arraycopy(payload, 0, frame, 4, len);
		frame[4 + len] = sum(frame, 0, 4 + len);
		return frame;
	}

	private static byte sum(byte[] b, int from, int len) {
		int s = 0;
		for (int i = from; i < from + len; i++)
			s += b[i] & 0xFF;
		return (byte) s;
	}

	/** How a meter shows a frame's payload as the reply's detail text. */
	public interface Text {
		String of(byte[] payload);
	}

	/** The whole frames in pending + data, as replies whose detail is the payload's text; null when none. */
	public synchronized Reply[] read(byte[] data, Text text) {
		byte[] buf = new byte[pending.length + data.length];
		System.arraycopy(pending, 0, buf, 0, pending.length);
		System.arraycopy(data, 0, buf, pending.length, data.length);
		List<Reply> replies = new ArrayList<Reply>();
		int i = 0;
		while (i < buf.length) {
			if (buf[i] != HEAD) {
				i++;
				continue;
			}
			if (i + 4 > buf.length)
				break;
			int len = buf[i + 3] & 0xFF;
			if (i + 5 + len > buf.length)
				break;
			if (sum(buf, i, 4 + len) != buf[i + 4 + len]) {
				i++;
				continue;
			}
			byte[] payload = new byte[len];
			System.arraycopy(buf, i + 4, payload, 0, len);
			Reply reply = new Reply(buf[i + 1] & 0xFF, text.of(payload).getBytes());
			reply.status = buf[i + 2];
			replies.add(reply);
			i += 5 + len;
		}
		pending = new byte[buf.length - i];
		System.arraycopy(buf, i, pending, 0, pending.length);
		return replies.isEmpty() ? null : replies.toArray(new Reply[replies.size()]);
	}
}
