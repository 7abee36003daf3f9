/*
 * Decodes a language-status reply into LanguageData and passes it to the WearListener that
 * onResponse stores. onRead writes BleConstants.disconnectCmd through the base class's write.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.watch.protocol.BleConstants;
import app.ble.callback.BleEventListener;
import app.ble.listener.WearListener;
import app.ble.model.data.LanguageData;
import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;

public class LanguageOperate extends BleOperation {

	WearListener listener;

	/**
	 * Only 3 bytes are needed; a shorter packet gives UNKNOW status with no language set. Byte 1
	 * is 0 for fail or 1 for success, anything else unknown; byte 2 is 0 for CHINA, 1 for ENGLISH,
	 * anything else UNKONW.
	 */
	private LanguageData parseLanguageStatus(byte[] datas) {
		LanguageData data = new LanguageData();
		if (datas.length < 3) {
			data.setStatus(EOprateStauts.UNKNOW);
			return data;
		}
		byte oprateStatus = datas[1];
		byte languageState = datas[2];

		if (oprateStatus == 0x00) {
			data.setStatus(EOprateStauts.OPRATE_FAIL);
		} else if (oprateStatus == 0x01) {
			data.setStatus(EOprateStauts.OPRATE_SUCCESS);
		} else {
			data.setStatus(EOprateStauts.UNKNOW);
		}
		if (languageState == 0x00) {
			data.setLanguage(ELanguage.CHINA);
		} else if (languageState == 0x01) {
			data.setLanguage(ELanguage.ENGLISH);
		} else {
			data.setLanguage(ELanguage.UNKONW);
		}
		return data;
	}
	@Override
	public void onRead(com.inuker.bluetooth.library.BluetoothClient client, String mac, com.inuker.bluetooth.library.j.k.BleWriteResponse response) {
		super.write(BleConstants.disconnectCmd, client, mac, response);
	}
	@Override
	public void onReceive(byte[] datas) {
		LanguageData data = parseLanguageStatus(datas);
		listener.onWearDataChange(data);
	}
	@Override
	public void onResponse(byte[] datas, BleEventListener listener) {
		this.listener = (WearListener) listener;
		onReceive(datas);

	}

}
