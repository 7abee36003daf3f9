/*
 * Decodes the device's password reply into a PwdData and hands it to a PwdListener. onResponse
 * stores the callback as the listener and then calls onReceive, which parses the bytes and
 * notifies that listener if one is set. Parsing reads fixed byte positions: the status at byte 3,
 * the device number at bytes 4–5, the version at bytes 6–9, and feature flags at bytes 10, 11, 18
 * and 19.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EPwdStatus;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.PwdListener;
import app.ble.model.data.PwdData;
import app.data.BleLogger;
import app.data.HexUtils2;

/**
 * @des 验证密码等设置的状态
 */
public class PasswordOperate extends BleOperation {
    PwdListener pwdListener;

    /**
     * Replies shorter than 20 bytes yield only an UNKNOW status, because the fields below read up
     * to index 19.
     */
    private PwdData parsePwdData(byte[] datas) {
        String[] hexV2Strings = HexUtils2.bytesToHexPairs(datas);
        PwdData pwdData = new PwdData();
        if (datas.length < 20) {
            BleLogger.logDebug("睡眠数据长度有误");
            pwdData.setPwdStatus(EPwdStatus.UNKNOW);
            return pwdData;
        }
        EPwdStatus pwdStatus = EPwdStatus.UNKNOW;
        String key = "";
        int deviceNumber = 0;
        String versionString = "";
        String testVersionString = "";

        key = "" + HexUtils2.hexToInt(hexV2Strings[1] + hexV2Strings[2]);
        // Bytes 4 and 5 form a big-endian number, so 0x01 followed by 0x2C gives 300.
        deviceNumber = Integer.valueOf(hexV2Strings[4] + hexV2Strings[5], 16);
        pwdData.setDeviceNumber(deviceNumber);
        // Joins the hex pairs of bytes 6–8 with dots, so 01 02 03 gives "01.02.03"; the test
        // version below adds byte 9 as a fourth part.
        versionString = hexV2Strings[6] + "." + hexV2Strings[7] + "." + hexV2Strings[8];
        pwdData.setDeviceVersion(versionString);
        testVersionString = hexV2Strings[6] + "." + hexV2Strings[7] + "." + hexV2Strings[8] + "." + hexV2Strings[9];
        pwdData.setDeviceTestVersion(testVersionString);

        byte isHasAlcohol = datas[10];
        byte isSupportLightSetParas = datas[11];


        byte isSupportFlagAntiLost = datas[18];
        byte isSupportWearRemind = datas[19];

        // Values other than 0 or 1 leave the alcohol flag unset.
        if (isHasAlcohol == 0) {
            pwdData.setHasAlcoholData(false);
        } else if (isHasAlcohol == 1) {
            pwdData.setHasAlcoholData(true);
        }

        // This byte maps differently from the anti-lost and wear bytes: 0 means supported but off,
        // 2 means unsupported, and any other value leaves the field unset.
        if (isSupportLightSetParas == 0) {
            pwdData.setRaiseToLight(EFunctionStatus.SUPPORT_CLOSE);
        } else if (isSupportLightSetParas == 1) {
            pwdData.setRaiseToLight(EFunctionStatus.SUPPORT_OPEN);
        } else if (isSupportLightSetParas == 2) {
            pwdData.setRaiseToLight(EFunctionStatus.UNSUPPORT);
        }


        // 0 is unsupported, 1 is on and 2 is off; any other value falls back to unsupported, and
        // the wear reminder below follows the same rule.
        if (isSupportFlagAntiLost == 0) {
            pwdData.setAntiLost(EFunctionStatus.UNSUPPORT);
        } else if (isSupportFlagAntiLost == 1) {
            pwdData.setAntiLost(EFunctionStatus.SUPPORT_OPEN);
        } else if (isSupportFlagAntiLost == 2) {
            pwdData.setAntiLost(EFunctionStatus.SUPPORT_CLOSE);
        } else {
            pwdData.setAntiLost(EFunctionStatus.UNSUPPORT);
        }


        if (isSupportWearRemind == 0) {
            pwdData.setWearReminder(EFunctionStatus.UNSUPPORT);
        } else if (isSupportWearRemind == 1) {
            pwdData.setWearReminder(EFunctionStatus.SUPPORT_OPEN);
        } else if (isSupportWearRemind == 2) {
            pwdData.setWearReminder(EFunctionStatus.SUPPORT_CLOSE);
        } else {
            pwdData.setWearReminder(EFunctionStatus.UNSUPPORT);
        }


        // Byte 3 selects the status, and values outside 0–6 keep the UNKNOW set above.
        if (datas[3] == 1) {
            pwdStatus = EPwdStatus.CHECK_SUCCESS;
        } else if (datas[3] == 0) {
            pwdStatus = EPwdStatus.CHECK_FAIL;
        } else if (datas[3] == 3) {
            pwdStatus = EPwdStatus.SETTING_SUCCESS;
        } else if (datas[3] == 2) {
            pwdStatus = EPwdStatus.SETTING_FAIL;
        } else if (datas[3] == 5) {
            pwdStatus = EPwdStatus.READ_SUCCESS;
        } else if (datas[3] == 4) {
            pwdStatus = EPwdStatus.READ_FAIL;
        } else if (datas[3] == 6) {
            pwdStatus = EPwdStatus.CHECK_AND_TIME_SUCCESS;
        }
        pwdData.setPwdStatus(pwdStatus);
        return pwdData;
    }


    @Override
    public void onReceive(byte[] valueByte) {
        super.onReceive(valueByte);
        PwdData data = parsePwdData(valueByte);
        if (pwdListener != null) {
            pwdListener.onPwdDataChange(data);
        }
    }

    @Override
    public void onResponse(byte[] value, BleEventListener callback) {
        // Stores the callback so later onReceive calls still reach it; it must be a PwdListener or
        // the cast throws.
        pwdListener = (PwdListener) callback;
        onReceive(value);
    }

}
