/*
 * Frames a reply: subclasses supply a two-byte command id and a data body, and getResponseBody
 * prefixes the id, a zero byte and a one-byte data length, then puts a checksum in front.
 * initializeAuthResponse prepends an eight-byte header carrying the total length. The combined
 * bytes are handed out 20 at a time through hasMoreFrame and getNextFrame, which share the
 * currentFrame cursor. Subclass constructors must call initializeAuthResponse after setting their
 * fields, because the abstract methods read them.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.Trace;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class BaseAppResponseV2 {
	
	public abstract byte[] getRealDataBody();

	public abstract byte[] getResponseCommandId();


	
	public enum ResponseCommandType {
		request_config_wifi,
		request_config_display,
		request_scale_FOA,
		request_history_data,
		request_pull_version_power,
		request_scale_reset,
		request_display_FOA,
		request_scale_log,
		request_force_upgrade_scale_hardware,
		request_scale_clear,
		request_M2_scale_wifi,
		request_M2_scale_config,
		request_M2_scale_upgradeWifi,
		request_M2_scale_upgradeBLE
	}
	
	private static final int DATA_FRAME_LIMIT = 20;
	private static final int HEAD_LENGTH = 8;

	private int currentFrame = 0;
	private int totalFrames;
	private byte[] mtotalResponseBody;
	

	
	/**
	 * Ceiling division: 45 bytes gives 2 + 1 = 3 frames, 40 gives 2, 0 gives 0.
	 */
	private static int parserTotalFrame(int dataLength) {
		return dataLength / DATA_FRAME_LIMIT + (dataLength % DATA_FRAME_LIMIT > 0 ? 1 : 0);
	}

	public final byte[] getNextFrame() {
		// The start uses currentFrame before the increment and the end uses it after, so for 45
		// bytes the third call returns bytes 40 to 44; a call past the last frame puts the start
		// beyond the end and copyOfRange throws.
		return Arrays.copyOfRange(getTotalResponseBody(), currentFrame++
				* DATA_FRAME_LIMIT, Math.min(currentFrame * DATA_FRAME_LIMIT,
				getTotalResponseBody().length));
	}
	

	// Checksum followed by command id, a reserved byte, the data length and the data
	public final byte[] getResponseBody() {

		byte[] commandId = getResponseCommandId();
		byte[] responseBodyData = getRealDataBody();
		
		// Four bytes cover the two-byte command id, the zero byte and the length byte, so
		// getResponseCommandId is expected to return exactly two bytes.
		ByteBuffer buffer = ByteBuffer.allocate(4 + responseBodyData.length);
		buffer.put(commandId);
		buffer.put((byte)0x00);
		// The data length is a single byte, so bodies over 255 bytes have their length truncated.
		buffer.put((byte)responseBodyData.length);
		buffer.put(responseBodyData);
		byte [] response = buffer.array();		
		// The checksum covers the command id through the data, and its length comes from
		// BinaryUtil, so the output grows by that many bytes.
		byte[] checkSum = BinaryUtil.checkSum(response, response.length);
		ByteBuffer check = ByteBuffer.allocate(response.length + checkSum.length);
		check.put(checkSum);
		check.put(response);
		return check.array();
	
	}
	

	public final byte[] getResponseHeaderWithLength(int totalLength) {
		Trace.w("App push response lenght: " + totalLength);
        String totalResponseLength = Integer.toHexString(totalLength);
        // Byte four carries totalLength; parsing its hex string back yields the same int, so after
        // the cast lengths above 255 keep only their low byte.
        byte[] HEAD_RESPONSE = { (byte) 0xFE, (byte)0x01, (byte)0x00, (byte) Integer.parseInt(totalResponseLength, 16), (byte)0x75, (byte)0x31, (byte)0x00, (byte)0x00 };
        return HEAD_RESPONSE;
	}


	public final byte[] getTotalResponseBody() {
		return mtotalResponseBody;
	}
	
	public final boolean hasMoreFrame() {
		
		return currentFrame < totalFrames;
	}
	
	
	protected final void initializeAuthResponse() {

		byte[] body = getResponseBody();
		// The header length counts its own eight bytes plus the checksummed body.
		byte[] head = getResponseHeaderWithLength(body.length + HEAD_LENGTH);

		mtotalResponseBody = BinaryUtil.combineArrays(head, body);
		
		int totalDataLength = HEAD_LENGTH + body.length;
		
		// totalFrames is set only here, so hasMoreFrame stays false until this runs.
		totalFrames = parserTotalFrame(totalDataLength);
	}
	
	
}
