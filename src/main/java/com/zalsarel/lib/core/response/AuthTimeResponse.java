/*
 * Builds the framed reply with command id 0x10 0x10 whose body is the current Unix time in seconds
 * as four bytes. The constructor runs initializeAuthResponse, so the framed bytes hold the time
 * from construction.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class AuthTimeResponse extends BaseAppResponseV2 {

	public AuthTimeResponse() {
		initializeAuthResponse();
	}
	
	@Override
	public byte[] getRealDataBody() {
		return createTimeData();
	}
	
	// Current time in seconds as four bytes
	private byte[] createTimeData() {
		ByteBuffer newBuffer = ByteBuffer.allocate(4);
		
		int currentTime = (int)(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
		newBuffer.put(ByteConvert.intToBytes(currentTime));
		
		return newBuffer.array();
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[]{0x10, 0x10};
	}

}
