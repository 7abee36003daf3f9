/*
 * Builds the reply with command id 0x60 0x10 whose body is a zero byte, the low byte of the
 * hardware version, then the software version bytes as given.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;

public class DisplayFOAResponse extends BaseAppResponseV2 {

	public DisplayFOAResponse(int hw, byte [] sw) {
		hwVersion = hw;
        swVersion = sw;
		initializeAuthResponse();
	}
	
	private int hwVersion;
	private byte [] swVersion;

	@Override
	public byte[] getRealDataBody() {
        // Only the low eight bits of hwVersion fit the second byte.
        byte [] hw = new byte [] {0, (byte)hwVersion};
		return BinaryUtil.combineArrays(hw, swVersion);
	}
	
	@Override
	public byte[] getResponseCommandId() {
		 return new byte[] {(byte)0x60, (byte)0x10};
	}


}
