/*
 * Builds a one-byte data body that is 0x01 when clear is true and 0x00 otherwise, sent with
 * command id 0x90 0x70.
 */
package com.zalsarel.lib.core.response;

/**
 * Format for given data:
 * 
 * *************************** COMMAND ******************************
 * *-HEADER-*-VERSION-*-COMMAND_ID-*-DataLen-*--Data Body--*-CheckSum-*
 * *--2B----*----1B---*---2B------*---2B-----*---N(<200)--*---1B------*
 * ******************************************************************
 */
public class ScaleClearResponse extends BaseAppResponseV2 {

	/**
	 * The constructor always overwrites this initial 0x01.
	 */
	private byte switchFlag = 0x01;

	public ScaleClearResponse(boolean clear) {
		switchFlag = clear ? (byte) 0x01 : (byte) 0x00;
		this.initializeAuthResponse();
	}

	@Override
	public byte[] getRealDataBody() {
		return new byte[] { switchFlag };
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x90, (byte) 0x70 };
	}

}
