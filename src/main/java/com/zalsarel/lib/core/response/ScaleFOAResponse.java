package com.zalsarel.lib.core.response;

/**
 * 重量秤固件升级(FOA)请求: a command without data body.
 */
public class ScaleFOAResponse extends NoBodyResponse {

	@Override
	public byte[] getResponseCommandId() {
		// 0x60 is the firmware-update family named in NoBodyResponse.
		return new byte[] { (byte) 0x60, (byte) 0x00 };
	}
}
