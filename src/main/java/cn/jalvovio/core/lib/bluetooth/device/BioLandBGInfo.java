/*
 * Reuses the BioLandBPInfo protocol unchanged, overriding only initDeviceInfo so the constructor
 * starts with BGM and BG_NAME.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

public class BioLandBGInfo extends BioLandBPInfo {
	public BioLandBGInfo(Context context) {
		super(context);
	}

	public BioLandBGInfo(Context context,MMBluetooth bluetooth) {
		super(context,bluetooth);
	}

	@Override
	public void initDeviceInfo() {
		deviceType = BioLandBPInfo.BGM;
		deviceName = BioLandBPInfo.BG_NAME;
	}

}
