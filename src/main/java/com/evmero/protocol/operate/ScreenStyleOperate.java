/*
 * Builds a ScreenStyleData from the device's screen-style reply, taking the style number from byte
 * 3 and adding a set/read result status, then passes it to the callback.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EScreenStyle;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.ScreenStyleListener;
import app.ble.model.data.ScreenStyleData;
import app.data.BleLogger;
import app.data.HexUtils2;

/**
 * @des 屏幕样式设置和读取
 */
public class ScreenStyleOperate extends BleOperation {
    private ScreenStyleData buildScreenStyle(byte[] datas) {
        ScreenStyleData screenStyle = new ScreenStyleData();
        // Below 4 bytes the data is returned empty; from 4 to 8 bytes the style is filled but the
        // status stays UNKONW, because parseScreenStyle needs 9 bytes.
        if (datas.length < 4) {
            return screenStyle;
        }
        EScreenStyle status = parseScreenStyle(datas);
        int[] intDatas = HexUtils2.bytesToIntArray(datas);
        screenStyle.setScreenStyle(intDatas[3]);
        screenStyle.setStatus(status);
        return screenStyle;
    }

    private EScreenStyle parseScreenStyle(byte[] datas) {
        if (datas.length < 9) {
            return EScreenStyle.UNKONW;
        }
        // Here byte 1 is the option and byte 2 the result, the reverse of the brightness reply;
        // option 1 with value 1 gives SETTING_SUCCESS.
        byte value = datas[2];
        byte option = datas[1];
        if (option == 1) {
            if (value == 1) {
                return EScreenStyle.SETTING_SUCCESS;
            } else {
                return EScreenStyle.SETTING_FAIL;
            }
        } else if (option == 2) {
            if (value == 1) {
                return EScreenStyle.READ_SUCCESS;
            } else {
                return EScreenStyle.READ_FAIL;
            }
        }
        return EScreenStyle.UNKONW;
    }

    @Override
    public void onResponse(byte[] value, BleEventListener callback) {
        BleLogger.logDebug("处理调节屏幕亮度的命令");
        ScreenStyleData data = buildScreenStyle(value);
        ((ScreenStyleListener) callback).onScreenStyleDataChange(data);
    }
}
