package com.zalsarel.lib.core.response;

/**
 * M2秤 Wi-Fi 模块升级: a command without data body. Command ids follow the families of the other responses
 * (0x60xx firmware update, 0x90xx scale settings, 0x91xx M2 scale).
 */
public class M2ScaleUpgradeWifiResponse extends BaseAppResponseV2 {

	public M2ScaleUpgradeWifiResponse() {
		initializeAuthResponse();
	}

	@Override
	public byte[] getRealDataBody() {
		return new byte[0];
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x91, (byte) 0x20 };
	}
}
