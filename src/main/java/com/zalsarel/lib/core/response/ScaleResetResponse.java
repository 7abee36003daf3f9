package com.zalsarel.lib.core.response;

/**
 * 恢复出厂设置: a command without data body.
 */
public class ScaleResetResponse extends NoBodyResponse {

	@Override
	public byte[] getResponseCommandId() {
		// 0x90 is the scale-settings family named in NoBodyResponse.
		return new byte[] { (byte) 0x90, (byte) 0x60 };
	}
}
