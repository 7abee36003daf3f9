/*
 * Decodes heart-rate alarm replies into HeartWarningData and passes them to a TimeListener.
 * onResponse stores the listener and calls onReceive, which always makes the callback; replies
 * under 6 bytes carry only the UNKONW status. parseWarning takes the upper and lower limits from
 * bytes 1 and 2, the outcome from parseWarningStatus over bytes 3 and 4, and the on flag from byte
 * 5.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.TimeListener;
import app.ble.model.data.HeartWarningData;
import app.data.HexUtils2;

public class HeartWarningOperate extends BleOperation {
    TimeListener warningListener;

    private HeartWarningData parseWarning(byte[] value) {
        HeartWarningData warning = new HeartWarningData();
        if (value.length < 6) {
            warning.setStatus(HWStatus.UNKONW);
            return warning;
        }
        int[] ints_value = HexUtils2.bytesToIntArray(value);
        int heartHigh = ints_value[1];
        int heartLow = ints_value[2];
        warning.setStatus(parseWarningStatus(value));
        warning.setOpen(toFlag(value[5]));
        warning.setHeartHigh(heartHigh);
        warning.setHeartLow(heartLow);
        return warning;
    }

    /**
     * Byte 3 equal to 16 means the firmware lacks the feature, whatever byte 4 holds. Otherwise
     * byte 4 is the mode (1 open, 0 close, 2 read), and byte 3 is 1 for success or 0 for failure;
     * for example, mode 2 with code 1 gives READ_SUCCESS. Any other pair, such as mode 3 or code
     * 2, gives UNKONW.
     */
    private HWStatus parseWarningStatus(byte[] value) {
        byte codeStatus = value[3];
        byte appMode = value[4];
        if (codeStatus == 16) {
            return HWStatus.UNSUPPORT;
        } else {
            if (appMode == 0x01 && codeStatus == 1) {
                return HWStatus.OPEN_SUCCESS;
            } else if (appMode == 0x01 && codeStatus == 0) {
                return HWStatus.OPEN_FAIL;
            } else if (appMode == 0x00 && codeStatus == 1) {
                return HWStatus.CLOSE_SUCCESS;
            } else if (appMode == 0x00 && codeStatus == 0) {
                return HWStatus.CLOSE_FAIL;
            } else if (appMode == 0x02 && codeStatus == 1) {
                return HWStatus.READ_SUCCESS;
            } else if (appMode == 0x02 && codeStatus == 0) {
                return HWStatus.READ_FAIL;
            }
        }
        return HWStatus.UNKONW;
    }

    /**
     * Only 1 reads as on; 0 and every other value read as off.
     */
    private boolean toFlag(byte onOff) {
        if (onOff == 0x00) {
            return false;
        } else if (onOff == 0x01) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onReceive(byte[] response) {
        super.onReceive(response);
        HeartWarningData sob = parseWarning(response);
        warningListener.onTimeDataChange(sob);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        // The listener is replaced on every response; any other listener type makes the cast throw
        // ClassCastException.
        warningListener = (TimeListener) listener;
        onReceive(response);
    }

    /**
     * 心率警告状态
     */
    public enum HWStatus {
        /**
         * 设置打开成功
         */
        OPEN_SUCCESS,
        /**
         * 设置打开失败
         */
        OPEN_FAIL,
        /**
         * 设置关闭成功
         */
        CLOSE_SUCCESS,
        /**
         * 设置关闭失败
         */
        CLOSE_FAIL,
        /**
         * 读取成功
         */
        READ_SUCCESS,
        /**
         * 读取失败
         */
        READ_FAIL,
        /**
         * 固件不支持此是操作
         */
        UNSUPPORT,
        /**
         * 其他情况
         */
        UNKONW;

    }
}
