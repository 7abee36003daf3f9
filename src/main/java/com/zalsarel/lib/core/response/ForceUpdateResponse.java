/*
 * Builds the reply with command id 0x60 0x50 whose two-byte body is the low version byte followed
 * by the high one.
 */
package com.zalsarel.lib.core.response;

public class ForceUpdateResponse extends BaseAppResponseV2 {

	public ForceUpdateResponse(byte low, byte high) {
		// Both fields are set before initializeAuthResponse, which reads them through
		// getRealDataBody.
		lowVersion = low;
        highVersion = high;
		initializeAuthResponse();
	}

	private byte highVersion;
	private byte lowVersion;

	@Override
	public byte[] getRealDataBody() {
        byte [] version = new byte [2];
        version[0] = lowVersion;
        version[1] = highVersion;
		return version;
	}
	
	@Override
	public byte[] getResponseCommandId() {
		 return new byte[] {(byte)0x60, (byte)0x50};
	}


}
