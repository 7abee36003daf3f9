/*
 * Parses blood-oxygen measurement packets into Spo2hData for a Spo2hListener. onResponse stores
 * the listener and passes the packet to onReceive only while AppSettings reports blood-oxygen
 * detection in progress. parseSpo2h reads the feature state from byte 1, the device's current
 * activity from byte 2 and the value from byte 3, plus optional calibration fields from bytes 4
 * and 5.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EDeviceStatus;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.Spo2hListener;
import app.ble.model.data.Spo2hData;
import app.prefs.AppSettings;
import app.data.HexUtils2;

public class Spo2hDetectOperate extends BleOperation {
    Spo2hListener spo2hListener;

    /**
     * spo2h操作状态
     */
    public enum SPO2HStatus {
        NOT_SUPPORT, CLOSE, OPEN, UNKONW;
    }

    /**
     * Same mapping as in FatigueOperate: 0 to 5 pick an activity, and unknown codes fall back to
     * FREE.
     */
    private EDeviceStatus toDeviceStatus(int onOff) {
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

    private Spo2hData parseSpo2h(byte[] value) {
        Spo2hData spo2hData = new Spo2hData();
        // Under 4 bytes, the callback still runs with a Spo2hData that has no fields set.
        if (value.length < 4) {
            return spo2hData;
        }
        int[] ints_value = HexUtils2.bytesToIntArray(value);

        SPO2HStatus hupStatus = toSpo2hStatus(ints_value[1]);
        spo2hData.setSpState(hupStatus);

        EDeviceStatus deviceStatus = toDeviceStatus(ints_value[2]);
        spo2hData.setDeviceState(deviceStatus);

        int checkcode = ints_value[3];
        spo2hData.setValue(checkcode);



        // The calibration fields are optional, and a missing byte 4 counts as 0 (not calibrating).
        // Byte 4 equal to 1 or 2 marks calibration, and progress is set only if byte 5 exists; for
        // example, a 5-byte packet with byte 4 = 1 sets calibrating but no progress.
        int checkStatus = ints_value.length > 4 ? ints_value[4] : 0;
        if(checkStatus==1||checkStatus==2){
            spo2hData.setCalibrating(true);
            if (ints_value.length > 5) {
                spo2hData.setCalibrationProgress(ints_value[5]);
            }
        }else{
            spo2hData.setCalibrating(false);
        }

        return spo2hData;
    }

    /**
     * 1 is OPEN and 2 is CLOSE, opposite to the enum order; any value other than 0, 1 or 2 gives
     * UNKONW.
     */
    private SPO2HStatus toSpo2hStatus(int value) {
        if (value == 0x00) {
            return SPO2HStatus.NOT_SUPPORT;
        } else if (value == 0x01) {
            return SPO2HStatus.OPEN;
        } else if (value == 0x02) {
            return SPO2HStatus.CLOSE;
        } else {
            return SPO2HStatus.UNKONW;
        }
    }

    @Override
    public void onReceive(byte[] response) {
        super.onReceive(response);
        Spo2hData spo2hData =parseSpo2h(response);
        spo2hListener.onSpo2hDataChange(spo2hData);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        spo2hListener = (Spo2hListener) listener;
        if (AppSettings.getInstance(context).isDetectingSpo2h()) {
            onReceive(response);
        }
    }
}
