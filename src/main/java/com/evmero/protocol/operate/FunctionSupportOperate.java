/*
 * Builds a FunctionStatusList of supported watch features from one or more packets, then notifies
 * the listener and saves the list through PreferenceWriter after each packet. Byte 19 steers both
 * reset and layout: 0x01 starts a fresh list, 0x02 is parsed with the second layout, and any other
 * value with the first. A 0x01 packet followed by a 0x02 packet therefore adds up to one list.
 * onResponse must store the listener before onReceive runs.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.FunctionSupportListener;
import app.ble.model.data.FunctionStatusList;
import app.prefs.PreferenceWriter;
import app.data.HexUtils2;
import com.evmero.protocol.model.enums.EFunctionStatus;

import java.util.Locale;

public class FunctionSupportOperate extends BleOperation {
	FunctionSupportListener listener;
	/**
	 * Kept across packets so later packets add to earlier ones, until a packet with byte 19 equal
	 * to 0x01 replaces it.
	 */
	FunctionStatusList functionStatus;

	private void parseFunctionStatus(byte[] datas) {
		// A short packet leaves the list unchanged, though onReceive still reports and saves it.
		if (datas.length < 20) {
			return;
		}
		int[] stateData = HexUtils2.bytesToIntArray(datas);
		// Second layout: bytes 1 to 8 carry a different set of flags from the first layout.
		if (datas[19] == 0x02) {

			byte sportPlanFlag = datas[1];
			byte dakaFlag = datas[2];
			int storeDays = stateData[3];
			byte femaleFlag = datas[4];
			byte watchShowFlag = datas[5];
			byte languageFlag = datas[6];
			byte breathingRate = datas[7];
			byte hrvFlag = datas[8];
			functionStatus.setMessageFirstLength(storeDays);
			if (sportPlanFlag == 0x01) {
				functionStatus.setCountdown(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setCountdown(EFunctionStatus.UNSUPPORT);
			}

			// Storage days take the value of byte 2 itself, and only when it is nonzero; otherwise
			// the earlier value stays.
			if(dakaFlag!=0x00){
				functionStatus.setStorageDays(stateData[2]);
			}
			if (femaleFlag == 0x00) {
				functionStatus.setHidFunction(EFunctionStatus.UNSUPPORT);
			} else {
				functionStatus.setHidFunction(EFunctionStatus.SUPPORT);
			}
			// Byte 6 is kept raw as the extra value; values below 2 mean no screen style support,
			// so 1 gives UNSUPPORT and 3 gives SUPPORT.
			int wc = stateData[6];

			functionStatus.setExtraValue(wc);
			if (wc < 0x02) {
				functionStatus.setScreenStyle(EFunctionStatus.UNSUPPORT);
			} else {
				functionStatus.setScreenStyle(EFunctionStatus.SUPPORT);
			}
			if (breathingRate == 0) {
				functionStatus.setBreathRate(EFunctionStatus.UNSUPPORT);
			} else {
				functionStatus.setBreathRate(EFunctionStatus.SUPPORT);
			}

			// HRV values other than 0 and 1 leave the earlier HRV status unchanged.
			if (hrvFlag == 0) {
				functionStatus.setHrvFunction(EFunctionStatus.UNSUPPORT);
			} else if (hrvFlag == 1) {
				functionStatus.setHrvFunction(EFunctionStatus.SUPPORT);
			}

			// When byte 5 is nonzero its own value is also stored as the sport mode day count.
			if (watchShowFlag == 0x00) {
				functionStatus.setSportModeFunction(EFunctionStatus.UNSUPPORT);

			} else {
				functionStatus.setSportModeFunction(EFunctionStatus.SUPPORT);
				functionStatus.setSportModeDays(stateData[5]);
			}

		} else {
			// First layout: bytes 1 to 18 each carry one flag or count.
			byte bpFlag = datas[1];
			byte drinkFlag = datas[2];
			byte sitFlag = datas[3];
			byte alartFlag = datas[5];
			byte wcActiveFlag = datas[6];
			byte takePhotoFlag = datas[7];
			byte fatigueFlag = datas[8];
			int messageLength = stateData[9];
			byte spO2Flag = datas[10];
			byte routeCalorieFlag = datas[11];
			byte femaleFlag = datas[12];
			byte languageFlag = datas[13];
			byte functionalFlag = datas[15];
			byte bpAdjustFlag = datas[16];
			byte isNewHr = datas[17];
			byte heartRateFlag = datas[18];
			// The heart rate flag is inverted compared with the others: 0x00 means supported.
			if (heartRateFlag == 0x00) {
				functionStatus.setHeartRateFunction(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setHeartRateFunction(EFunctionStatus.UNSUPPORT);
			}

			// The message length from byte 9 is written only when nonzero, so a zero keeps any
			// earlier length.
			if (datas[9] != 0x00) {
				functionStatus.setMessageTotalLength(messageLength);
			}

			if (bpFlag == 1) {
				functionStatus.setBloodPressureCheck(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setBloodPressureCheck(EFunctionStatus.UNSUPPORT);
			}
			if (drinkFlag == 1) {
				functionStatus.setDrinkingCheck(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setDrinkingCheck(EFunctionStatus.UNSUPPORT);
			}
			if (sitFlag == 1) {
				functionStatus.setSedentaryReminder(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setSedentaryReminder(EFunctionStatus.UNSUPPORT);
			}
			if (alartFlag == 1) {
				functionStatus.setHeartRateWarning(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setHeartRateWarning(EFunctionStatus.UNSUPPORT);
			}
			if (wcActiveFlag == 1) {
				functionStatus.setWechatSport(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setWechatSport(EFunctionStatus.UNSUPPORT);
			}
			if (takePhotoFlag == 1) {
				functionStatus.setShakeToPhoto(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setShakeToPhoto(EFunctionStatus.UNSUPPORT);
			}
			// A fatigue value of 2 first sets UNSUPPORT here and is turned back to SUPPORT further
			// down, so the sleep check must stay after this one.
			if (fatigueFlag == 1) {
				functionStatus.setFatigueCheck(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setFatigueCheck(EFunctionStatus.UNSUPPORT);

			}

			if (spO2Flag == 1) {
				functionStatus.setBloodOxygenCheck(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setBloodOxygenCheck(EFunctionStatus.UNSUPPORT);
			}
			if (fatigueFlag == 2) {
				functionStatus.setFatigueCheck(EFunctionStatus.SUPPORT);
				functionStatus.setSleepMonitor(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setSleepMonitor(EFunctionStatus.UNSUPPORT);
			}
			if (routeCalorieFlag == 1) {
				functionStatus.setRouteCalorieAlgorithm(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setRouteCalorieAlgorithm(EFunctionStatus.UNSUPPORT);
			}
			String language = Locale.getDefault().getLanguage();

			// Values 1 and 3 are supported; 2 is supported only when the default locale language
			// is "zh" or "en", so 2 under "fr" gives UNSUPPORT; 0 and all other values are
			// unsupported.
			if (femaleFlag == 0) {
				functionStatus.setFemaleReminder(EFunctionStatus.UNSUPPORT);
			} else {
				if (femaleFlag != 1 && femaleFlag != 3) {
					if (femaleFlag == 2) {
						if (!language.equals("zh") && !language.equals("en")) {
							functionStatus.setFemaleReminder(EFunctionStatus.UNSUPPORT);
						} else {
							functionStatus.setFemaleReminder(EFunctionStatus.SUPPORT);
						}
					} else {
						functionStatus.setFemaleReminder(EFunctionStatus.UNSUPPORT);
					}
				} else {
					functionStatus.setFemaleReminder(EFunctionStatus.SUPPORT);
				}
			}

			if (bpAdjustFlag == 1) {
				functionStatus.setDynamicBloodPressureAdjust(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setDynamicBloodPressureAdjust(EFunctionStatus.UNSUPPORT);
			}

			if (isNewHr != 0x00) {
				functionStatus.setSecondVersionAlarm(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setSecondVersionAlarm(EFunctionStatus.UNSUPPORT);
			}

			// Screen brightness follows byte 13, which is read into languageFlag.
			if (languageFlag == 1) {
				functionStatus.setScreenBrightness(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setScreenBrightness(EFunctionStatus.UNSUPPORT);

			}

			if (functionalFlag == 1) {
				functionStatus.setNightTurnWrist(EFunctionStatus.SUPPORT);
			} else {
				functionStatus.setNightTurnWrist(EFunctionStatus.UNSUPPORT);
			}
		}
	}

	/**
	 * 解析获取的数据入口
	 */
	@Override
	public void onReceive(byte[] data) {

		// Byte 19 equal to 0x01 marks the first packet of a set, so the earlier list is dropped
		// and rebuilt.
		if (data.length >= 20 && data[19] == 0x01) {
			functionStatus = null;
		}

		if (functionStatus == null) {
			functionStatus = new FunctionStatusList();
		}
		parseFunctionStatus(data);
		listener.onFunctionSupportDataChange(functionStatus);
		// The list is saved after every packet, including partial ones; the context comes from the
		// base class.
		PreferenceWriter.getInstance(context).saveFunctionSet(functionStatus);

	}
	@Override
	public void onResponse(byte[] datas, BleEventListener listener) {
		this.listener = (FunctionSupportListener) listener;
		onReceive(datas);
	}

}
