package com.zalsarel.lib.core.response;

/**
 * M2秤 Wi-Fi 模块升级: a command without data body.
 */
public class M2ScaleUpgradeWifiResponse extends NoBodyResponse {

	@Override
	public byte[] getResponseCommandId() {
		// 0x91 is the M2 family; 0x20 marks the Wi-Fi module, beside 0x30 for Bluetooth.
		return new byte[] { (byte) 0x91, (byte) 0x20 };
	}
}
