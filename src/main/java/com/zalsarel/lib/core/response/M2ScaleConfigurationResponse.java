/*
 * Builds the reply with command id 0x91 0x10 whose body is the configuration's weight unit byte
 * followed by its service index byte.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.entity.M2ScaleConfiguration;

public class M2ScaleConfigurationResponse extends BaseAppResponseV2 {

	public M2ScaleConfigurationResponse(M2ScaleConfiguration c) {
		// Must be set before initializeAuthResponse, which reads it through getRealDataBody; a
		// null config throws there.
		mWifiConfig = c;
		initializeAuthResponse();
	}

	private M2ScaleConfiguration mWifiConfig;

	@Override
	public byte[] getRealDataBody() {
		byte[] body = new byte[2];

		body[0] = mWifiConfig.getWeightUnit();
		body[1] = mWifiConfig.getServiceIndex();
		return body;
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x91, (byte) 0x10 };
	}

}
