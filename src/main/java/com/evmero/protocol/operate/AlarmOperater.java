package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.AlarmListener;
import app.ble.model.data.AlarmData;
import app.watch.param.AlarmSetting;
import app.data.BleLogger;
import app.data.HexUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles replies to the three-alarm command (0xAB). The frame has the layout of the request in
 * BleConstants: three (hour, minute, on/off) triples in bytes 1 to 9, then the operation in byte
 * 10 (1 = setting, 6 = read); a reply that echoes the triples is a success.
 */
public class AlarmOperater extends BleOperation {
    AlarmListener alarmListener;

    /**
     * 闹钟操作状态
     */
    public enum AOStatus {
        SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
    }

    /**
     * Needs 11 bytes because the operation sits in byte 10; shorter frames give UNKONW. An hour
     * above 23 or minute above 59 in any of the three triples turns the result into the fail
     * status of that operation, and an operation other than 1 or 6 gives UNKONW.
     */
    private AOStatus parseStatus(byte[] value) {
        if (value.length < 11) {
            return AOStatus.UNKONW;
        }
        int[] ints = HexUtils2.bytesToIntArray(value);
        boolean valid = true;
        for (int i = 0; i < 3; i++) {
            int hour = ints[1 + i * 3];
            int minute = ints[2 + i * 3];
            if (hour > 23 || minute > 59) {
                valid = false;
            }
        }
        int option = ints[10];
        if (option == 1) {
            return valid ? AOStatus.SETTING_SUCCESS : AOStatus.SETTING_FAIL;
        } else if (option == 6) {
            return valid ? AOStatus.READ_SUCCESS : AOStatus.READ_FAIL;
        }
        return AOStatus.UNKONW;
    }

    /**
     * Each triple becomes one AlarmSetting with its time as minutes since midnight.
     */
    private List<AlarmSetting> parseAlarms(byte[] value) {
        List<AlarmSetting> alarms = new ArrayList<>();
        // Only 10 bytes are needed here, since the triples end at byte 9, so a 10-byte frame
        // yields three alarms while its status is UNKONW.
        if (value.length < 10) {
            return alarms;
        }
        int[] ints = HexUtils2.bytesToIntArray(value);
        for (int i = 0; i < 3; i++) {
            int hour = ints[1 + i * 3];
            int minute = ints[2 + i * 3];
            boolean open = ints[3 + i * 3] == 1;
            // 7:30 becomes 7 * 60 + 30 = 450. Times are not range-checked here, so a triple that
            // made the status fail still yields an alarm.
            alarms.add(new AlarmSetting(hour * 60 + minute, open));
        }
        return alarms;
    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);
        AlarmData alarmData = new AlarmData();
        alarmData.setStatus(parseStatus(value));
        alarmData.setAlarmSettingList(parseAlarms(value));
        BleLogger.logDebug("alarm reply:" + alarmData);
        // The listener is only stored by onResponse, so onReceive relies on having been reached
        // through it.
        alarmListener.onAlarmDataChange(alarmData);
    }

    @Override
    public void onResponse(byte[] value, BleEventListener listener) {
        // The listener passed in must be an AlarmListener, or the cast throws.
        alarmListener = (AlarmListener) listener;
        onReceive(value);
    }
}
