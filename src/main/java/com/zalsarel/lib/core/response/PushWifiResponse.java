/*
 * Builds the data body and command id of a message that carries a Wi-Fi SSID and password. The two
 * strings are stored before initializeAuthResponse is called, and getRealDataBody turns them into
 * length-prefixed fields each time it is called.
 */
package com.zalsarel.lib.core.response;

import java.nio.ByteBuffer;

/**
 * Format for given data:
 * 
 * *************************** COMMAND ******************************
 * *-HEADER-*-VERSION-*-COMMAND_ID-*-DataLen-*--Data Body--*-CheckSum-*
 * *--2B----*----1B---*---2B------*---2B-----*---N(<200)--*---1B------*
 * ******************************************************************
 */
public class PushWifiResponse extends BaseAppResponseV2 {

	private String mSsid, mPassword;

	public PushWifiResponse(String ssid, String password) {
		mSsid = ssid;
		mPassword = password;
		this.initializeAuthResponse();
	}

	/**
	 * Format for given data body:
	 * 
	 * *-SSIDLen-*-SSID-*-PasswordLen-*-Password-*
	 * *---1B----*--N---*-----1B------*----N-----*
	 */
	private final byte[] parseDataResponseBody(String ssid, String password) {
		ByteBuffer buffer = null;
		// Each length is one byte taken from getBytes() in the platform default charset. For
		// example, "ab" and "1234" give [2,'a','b',4,'1','2','3','4'], which is eight bytes.
		buffer = ByteBuffer.allocate(1 + ssid.getBytes().length + 1
				+ password.getBytes().length);
		buffer.put((byte) ssid.getBytes().length);
		buffer.put(ssid.getBytes());
		buffer.put((byte) password.getBytes().length);
		buffer.put(password.getBytes());
		return buffer.array();
	}

	@Override
	public byte[] getRealDataBody() {
		return parseDataResponseBody(mSsid, mPassword);
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x90, (byte) 0x00 };
	}

}
