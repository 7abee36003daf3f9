/*
 * Decodes replies to the women's data command into a WomenData holding only an operation status,
 * and passes it to an ExtraDataListener. Everything happens in onResponse, which first calls the
 * superclass, then stores the listener and parses. Replies under 19 bytes throw
 * IllegalArgumentException out of onResponse instead of producing a callback.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.ExtraDataListener;
import app.ble.model.data.WomenData;

/***
 * 女生经期般的操作
 */
public class WomenOperater extends BleOperation {
    ExtraDataListener womenListener;

    /**
     * Byte 1 is the result (1 success, 0 failure), and byte 2 is the command code, where 5 marks a
     * read and 0 to 4 a setting. For example, bytes 0 and 5 give READ_FAIL, and bytes 1 and 3 give
     * SETTING_SUCCESS. A result other than 0 or 1, or a code outside 0 to 5, gives UNKONW.
     */
    private OperateStatus toOperateStatus(byte controlMode, byte setStatus) {
        if (controlMode != 0 && controlMode != 1) {
            return OperateStatus.UNKONW;
        }
        if (isUnknownCode(setStatus)) {
            return OperateStatus.UNKONW;
        }
        if (controlMode == 1) {
            if (setStatus == 5) {
                return OperateStatus.READ_SUCCESS;
            } else {
                return OperateStatus.SETTING_SUCCESS;
            }
        } else {
            if (setStatus == 5) {
                return OperateStatus.READ_FAIL;
            } else {
                return OperateStatus.SETTING_FAIL;
            }
        }
    }

    private WomenData parseWomen(byte[] value) {
        // The starting UNKONW status is always overwritten by toOperateStatus once the length
        // check passes.
        WomenData sob = new WomenData(OperateStatus.UNKONW);
        if (value.length < 19) {
            throw new IllegalArgumentException("返回的女性数据有误，不足20个字节 ");
        }
        sob.setStatus(toOperateStatus(value[1], value[2]));
        return sob;
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        super.onResponse(response, listener);
        womenListener = (ExtraDataListener) listener;
        WomenData sb = parseWomen(response);
        womenListener.onExtraDataChange(sb);
    }


    private boolean isUnknownCode(byte setStatus) {
        return setStatus != 0 && setStatus != 1 && setStatus != 3
                && setStatus != 2 && setStatus != 4 && setStatus != 5;
    }

    /**
     * 女性操作状态
     */
    public enum OperateStatus {
        /**
         * 设置成功
         */
        SETTING_SUCCESS,
        /**
         * 设置失败
         */
        SETTING_FAIL,
        /**
         * 读取成功
         */
        READ_SUCCESS,
        /**
         * 读取失败
         */
        READ_FAIL,
        /**
         * 其他情况
         */
        UNKONW;
    }

}
