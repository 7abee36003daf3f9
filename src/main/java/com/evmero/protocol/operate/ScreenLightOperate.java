/*
 * Turns the device's screen-brightness reply into a ScreenLightSettingData that holds a result
 * status and the brightness schedule, then passes it to the callback. Both parsers read the same
 * bytes independently, and each needs at least 9 of them.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EScreenLight;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.ScreenLightListener;
import app.ble.model.data.ScreenLightSettingData;
import app.watch.param.ScreenSetting;
import app.data.BleLogger;
import app.data.HexUtils2;

/**
 * @des 亮度参数设置和读取
 */
public class ScreenLightOperate extends BleOperation {
    public static EScreenLight parseScreenLightStatus(byte[] datas) {
        if (datas.length < 9) {
            return EScreenLight.UNKONW;
        }
        byte value = datas[1];
        byte option = datas[2];
        // Byte 2 says whether this answers a set (1) or a read (2), and byte 1 says whether it
        // succeeded (1); for example, option 2 with value 0 gives READ_FAIL.
        if (option == 1) {
            if (value == 1) {
                return EScreenLight.SETTING_SUCCESS;
            } else {
                return EScreenLight.SETTING_FAIL;
            }
        } else if (option == 2) {
            if (value == 1) {
                return EScreenLight.READ_SUCCESS;
            } else {
                return EScreenLight.READ_FAIL;
            }
        }

        return EScreenLight.UNKONW;
    }

    private ScreenSetting parseScreenLightParams(byte[] datas) {

        if (datas.length < 9) {
            return null;
        }

        // Bytes 3–8 hold the start hour and minute, the end hour and minute, and then the high and
        // normal brightness levels; a short reply gives null params instead.
        int[] ints = HexUtils2.bytesToIntArray(datas);
        int screenStartHour = ints[3];
        int screenStartMinute = ints[4];
        int screenEndHour = ints[5];
        int screenEndMinute = ints[6];
        int highLight = ints[7];
        int normalLight = ints[8];

        ScreenSetting setParas = new ScreenSetting(screenStartHour, screenStartMinute,
                screenEndHour, screenEndMinute, highLight, normalLight);
        return setParas;
    }


    @Override
    public void onResponse(byte[] value, BleEventListener callback) {
        BleLogger.logDebug("处理调节屏幕亮度的命令");
        EScreenLight screenLight = parseScreenLightStatus(value);
        ScreenSetting setParas = parseScreenLightParams(value);

        // The callback must be a ScreenLightListener or the cast below throws.
        ScreenLightSettingData data = new ScreenLightSettingData(screenLight, setParas);
        ((ScreenLightListener) callback).onScreenLightDataChange(data);
    }
}
