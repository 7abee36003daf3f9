/*
 * Builds the reply with command id 0x91 0x00 carrying a Wi-Fi SSID and password, each as a length
 * byte followed by its bytes.
 */
package com.zalsarel.lib.core.response;

import java.nio.ByteBuffer;

public class M2ScaleWifiConfigResponse extends BaseAppResponseV2 {

	public M2ScaleWifiConfigResponse(String ssid, String password) {
	
		mSsid = ssid;
		mPassword = password;
		
		initializeAuthResponse();
	}

	private String mSsid;
	private String mPassword;

	@Override
	public byte[] getRealDataBody() {

		return parseDataResponseBody(mSsid, mPassword);
	}

	// Each value is prefixed with its length in bytes
	private final byte[] parseDataResponseBody(String ssid, String password) {

		// getBytes uses the platform default charset, so the byte count can differ from the
		// character count.
		byte[] ssidBytes = ssid.getBytes();
		byte[] passBytes = password.getBytes();

		ByteBuffer buffer = ByteBuffer.allocate(1 + ssidBytes.length + 1
				+ passBytes.length);
		// Lengths are single bytes, so values over 255 bytes wrap; SSID "home" with password
		// "secret" gives 4, h, o, m, e, 6, s, e, c, r, e, t, twelve bytes in all.
		buffer.put((byte) ssidBytes.length);
		buffer.put(ssidBytes);
		buffer.put((byte) passBytes.length);
		buffer.put(passBytes);

		return buffer.array();
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x91, (byte) 0x00 };
	}

}
