/*
 * Parses fatigue-measurement progress packets into FatigueData and forwards them to a
 * FatigueListener. onResponse always stores the listener but calls onReceive only while
 * AppSettings reports fatigue detection in progress, so packets arriving outside a measurement are
 * dropped. parseFatigue reads byte 1 as the feature state, byte 2 as what the device is busy with,
 * byte 3 as progress and byte 4 as the measured value.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EDeviceStatus;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.FatigueListener;
import app.ble.model.data.FatigueData;
import app.prefs.AppSettings;
import app.data.BleLogger;
import app.data.HexUtils2;

public class FatigueOperate extends BleOperation {
    FatigueListener fatigueListener;
    @Override
    public void onReceive(byte[] response) {
        super.onReceive(response);
        BleLogger.logDebug("疲劳度操作-handler");
        FatigueData fatigueData = parseFatigue(response);
        fatigueListener.onFatigueDataChange(fatigueData);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        // The listener is stored before the check, so even a dropped packet replaces the earlier
        // listener.
        fatigueListener = (FatigueListener) listener;
        if (AppSettings.getInstance(context).isDetectingFtg()) {
            onReceive(response);
        }
    }

    /**
     * 设备功能状态
     */
    public enum FatigueStatus {
        NOT_SUPPORT, CLOSE, OPEN, UNKONW;
    }
/**
 * Maps byte 2 to the device's current activity: 0 is idle and 1 to 5 are the named detections; any
 * other value also reads as FREE.
 */
public EDeviceStatus toDeviceStatus(int onOff) {
    if (onOff == 0x00) {
        return EDeviceStatus.FREE;
    } else if (onOff == 0x01) {
        return EDeviceStatus.DETECT_BP;
    } else if (onOff == 0x02) {
        return EDeviceStatus.DETECT_HEART;
    }else if (onOff == 0x03) {
        return EDeviceStatus.DETECT_AUTO_FIVE;
    }else if (onOff == 0x04) {
        return EDeviceStatus.DETECT_SP;
    }else if (onOff == 0x05) {
        return EDeviceStatus.DETECT_FTG;
    } else {
        return EDeviceStatus.FREE;
    }

}
    public FatigueData parseFatigue(byte[] value) {
        FatigueData fatigueData = new FatigueData();
        // A reply under 5 bytes returns a FatigueData with no fields set, and onReceive still
        // passes it to the listener.
        if (value.length < 5) {
            return fatigueData;
        }
        int[] ints_value = HexUtils2.bytesToIntArray(value);
        FatigueStatus hupStatus = toFatigueStatus(ints_value[1]);
        fatigueData.setFatigueState(hupStatus);

        EDeviceStatus deviceStatus = toDeviceStatus(ints_value[2]);
        fatigueData.setDeviceState(deviceStatus);

        int value_progress = ints_value[3];
        fatigueData.setProgress(value_progress);

        int value_targetValue = ints_value[4];
        fatigueData.setValue(value_targetValue);
        return fatigueData;
    }

    /**
     * 1 means OPEN and 2 means CLOSE, the reverse of the enum's declaration order; for example,
     * byte 1 = 2 gives CLOSE.
     */
    public FatigueStatus toFatigueStatus(int value) {
        if (value == 0x00) {
            return FatigueStatus.NOT_SUPPORT;
        } else if (value == 0x01) {
            return FatigueStatus.OPEN;
        } else if (value == 0x02) {
            return FatigueStatus.CLOSE;
        } else {
            return FatigueStatus.UNKONW;
        }
    }

}
