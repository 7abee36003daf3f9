/*
 * Reports the outcome of a find-device command. onResponse stores the DeviceDataListener, and
 * onReceive wraps the status from parseFindStatus in a FindDeviceData and passes it on. Every
 * response produces a callback, with UNKONW for packets under 4 bytes.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.DeviceDataListener;
import app.ble.model.data.FindDeviceData;

public class FindDeviceOperater extends BleOperation {
    DeviceDataListener findListener;

    @Override
    public void onReceive(byte[] response) {
        super.onReceive(response);
        FindDeviceData findData = new FindDeviceData();
        FDStatus status = parseFindStatus(response);
        findData.setStatus(status);
        findListener.onDeviceDataChange(findData);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        findListener = (DeviceDataListener) listener;
        onReceive(response);
    }

    /**
     * Byte 2 gives the mode (1 open, 0 close, anything else a read), and byte 1 equal to 1 marks
     * success. For example [_,1,0,_] gives CLOSE_SUCCESS and [_,0,2,_] gives READ_FAIL. Because
     * every other mode value falls into the read branch, only short packets yield UNKONW.
     */
    public FDStatus parseFindStatus(byte[] value) {
        if (value.length < 4) {
            return FDStatus.UNKONW;
        }
        byte state = value[1];
        byte retainMode = value[2];
        if (retainMode == 0x01) {
            if (state == 0x01) {
                return FDStatus.OPEN_SUCCESS;
            } else {
                return FDStatus.OPEN_FAIL;
            }
        } else if (retainMode == 0x00) {
            if (state == 0x01) {
                return FDStatus.CLOSE_SUCCESS;
            } else {
                return FDStatus.CLOSE_FAIL;
            }
        } else {
            if (state == 0x01) {
                return FDStatus.READ_SUCCESS;
            } else {
                return FDStatus.READ_FAIL;
            }
        }
    }

    public enum FDStatus {
        /**
         * 设置打开成功
         **/
        OPEN_SUCCESS,
        /**
         * 设置打开失败
         **/
        OPEN_FAIL,
        /**
         * 设置关闭成功
         **/
        CLOSE_SUCCESS,
        /**
         * 设置关闭失败
         **/
        CLOSE_FAIL,
        /**
         * 读取成功
         **/
        READ_SUCCESS,
        /**
         * 读取失败
         **/
        READ_FAIL,
        /**
         * 其他情况
         **/
        UNKONW;

    }
}
