package com.zalsarel.lib.core.response;

/**
 * 重量秤固件升级(FOA)请求: a command without data body. Command ids follow the families of the other responses
 * (0x60xx firmware update, 0x90xx scale settings, 0x91xx M2 scale).
 */
public class ScaleFOAResponse extends BaseAppResponseV2 {

	public ScaleFOAResponse() {
		initializeAuthResponse();
	}

	@Override
	public byte[] getRealDataBody() {
		return new byte[0];
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x60, (byte) 0x00 };
	}
}
