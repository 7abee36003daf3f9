/*
 * Decodes reminder-setting replies into LongSeatData and hands them to the listener given with the
 * reply. Unlike most operations here, it does all its work in onResponse and does not override
 * onReceive. parseLongSeat accepts two layouts: 8-byte replies keep the mode in byte 7, while
 * longer ones move the mode to byte 8 and use byte 7 as the on flag.
 */
package com.evmero.protocol.operate;

import androidx.annotation.Nullable;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.HeartRateListener;
import app.ble.model.data.LongSeatData;
import app.data.HexUtils2;

//设置提醒时间
public class LongSeatOperater extends BleOperation {
    HeartRateListener longSeatListener;

    @Nullable
    private LongSeatData parseLongSeat(byte[] value) {

        LongSeatData lsData = new LongSeatData();

        // Under 8 bytes, only the UNKONW status is set.
        if (value.length < 8) {
            lsData.setStatus(LSStatus.UNKONW);
            return lsData;
        }
        byte modeStaus;
        // With exactly 8 bytes, the mode is in byte 7 and there is no open flag. With 9 or more,
        // the mode is in byte 8 and open is true only when byte 7 is 1.
        if (value.length < 9) {
            modeStaus = value[7];
        } else {
            modeStaus = value[8];
            lsData.setOpen(value[7] == 1);
        }
        byte setStatus = value[1];
        // 0x10 in byte 1 means unsupported and is checked before validation.
        if (value[1] == (byte) 0x10) {
            lsData.setStatus(LSStatus.UNSUPPORT);
            return lsData;
        }
        // The mode must be 0, 1 or 2 and the result 0 or 1; anything else returns UNKONW before
        // the times are read.
        if (modeStaus != 1 && modeStaus != 0 && modeStaus != 2) {
            lsData.setStatus(LSStatus.UNKONW);
            return lsData;
        }
        if (setStatus != 1 && setStatus != 0) {
            lsData.setStatus(LSStatus.UNKONW);
            return lsData;
        }
        // Mode 1 is open, 0 is close and 2 is read, and a result of 1 marks success; for example,
        // byte 1 = 0 with mode 2 gives READ_FAIL.
        if (modeStaus == 1) {
            if (setStatus == 1) {
                lsData.setStatus(LSStatus.OPEN_SUCCESS);
            } else {
                lsData.setStatus(LSStatus.OPEN_FAIL);
            }
        } else if (modeStaus == 0) {
            if (setStatus == 1) {
                lsData.setStatus(LSStatus.CLOSE_SUCCESS);
            } else {
                lsData.setStatus(LSStatus.CLOSE_FAIL);
            }
        } else if (modeStaus == 2) {
            if (setStatus == 1) {
                lsData.setStatus(LSStatus.READ_SUCCESS);
            } else {
                lsData.setStatus(LSStatus.READ_FAIL);
            }
        } else {
            lsData.setStatus(LSStatus.UNKONW);
        }
        // The times and threshold are filled only for recognised packets: bytes 2–3 hold the start
        // hour and minute, bytes 4–5 the end, and byte 6 the threshold.
        int[] ints_value = HexUtils2.bytesToIntArray(value);
        lsData.setStartHour(ints_value[2]);
        lsData.setStartMinute(ints_value[3]);
        lsData.setEndHour(ints_value[4]);
        lsData.setEndMinute(ints_value[5]);
        lsData.setThreshold(ints_value[6]);


        return lsData;


    }


    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        // The listener must be a HeartRateListener; any other type fails the cast.
        longSeatListener = (HeartRateListener) listener;
        LongSeatData longSeatData = parseLongSeat(response);
        longSeatListener.onHeartRateDataChange(longSeatData);
    }

    public enum LSStatus {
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
         * 没有此功能
         **/
        UNSUPPORT,
        /**
         * 其他情况
         **/
        UNKONW;

    }


}
