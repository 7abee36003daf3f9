/*
 * Turns the watch's alarm replies into AlarmStore changes and a status for a MultiAlarmListener.
 * handleMultiAlarm picks the operation from byte 4 (2 read, 1 set, 0 clear) and success from byte
 * 1 being 1. dispatchResult wraps it and, for final results, sends the status together with the
 * device's stored alarms. A read can span several packets. These are kept in pendingPackets, which
 * persists across calls, until the package number in byte 2 equals the total in byte 3; the
 * device's stored alarms are then replaced by the parsed packets.
 */
package com.evmero.protocol.operate;

import android.content.Context;

import com.evmero.protocol.model.enums.EMultiAlarmOprate;

import app.ble.BleOperation;
import app.ble.listener.MultiAlarmListener;
import app.ble.model.data.MultiAlarmData;
import app.ble.model.data.TimeData;
import app.data.AlarmStore;
import app.data.BleLogger;
import app.data.HexUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiAlarmOperate extends BleOperation {
    public byte enabledFlag = 1;
    public byte disabledFlag = 0;
    private byte[] lastCrc;
    private List<byte[]> pendingPackets = new ArrayList<>();

    /**
     * Packet layout: byte 5 is the alarm index, bytes 6-7 the hour and minute, byte 8 enabled when
     * 1, byte 9 the weekday bits, byte 10 the type, bytes 11-12 the year with the low byte first,
     * and bytes 13-14 the month and day. Year 25, month 3, day 7 gives "0025-03-07"; a year above
     * 9999 is replaced by the current year.
     */
    private app.watch.param.MultiAlarmData parseAlarm(String address, byte[] payload) {
        int[] values = HexUtils2.bytesToIntArray(payload);
        int index = values[5];
        int hour = values[6];
        int minute = values[7];
        boolean enabled = values[8] == 1;
        String weekday = toWeekBits(values[9]);
        int type = values[10];
        String[] hexPairs = HexUtils2.bytesToHexPairs(payload);
        int year = Integer.valueOf(hexPairs[12] + hexPairs[11], 16);
        String date = year + "";
        int month = values[13];
        String monthText = month + "";
        int day = values[14];
        String dayText = day + "";
        if (year > 9999) date = TimeData.getCurrentYear() + "";
        if (year < 1000) date = ("0000" + date).substring(date.length());
        if (month < 10) monthText = "0" + month;
        if (day < 10) dayText = "0" + day;
        date = date + "-" + monthText + "-" + dayText;
        app.watch.param.MultiAlarmData alarm = new app.watch.param.MultiAlarmData(hour, minute, weekday, type, date, enabled);
        alarm.setBluetoothAddress(address);
        alarm.setAlarmId(index);
        alarm.setMaFlag(address + "-" + index);
        BleLogger.logDebug("getMultiAlarm save alarm=" + alarm.toString());
        return alarm;
    }

    private List<app.watch.param.MultiAlarmData> loadAlarms(Context context, String address) {
        List<app.watch.param.MultiAlarmData> alarms = AlarmStore.getInstance(context).getDeviceAlarms(address);
        return alarms;
    }

    /**
     * Returns a seven-character binary string padded on the left, so 5 gives "0000101"; values
     * above 127 need more than seven bits and become all zeros.
     */
    private String toWeekBits(int value) {
        if (value > 127) return "0000000";
        String bits = Integer.toBinaryString(value);
        return ("0000000" + bits).substring(bits.length());
    }

    /**
     * A zero package number, total and index (bytes 2, 3 and 5) means the watch holds no alarms,
     * so the device's stored alarms are deleted.
     */
    private boolean deleteIfCleared(Context context, byte[] payload, String address) {
        byte first = payload[2];
        byte second = payload[3];
        byte third = payload[5];
        boolean linkClosed =  (first == 0 && second == 0 && third == 0);
        if (linkClosed) AlarmStore.getInstance(context).deleteDeviceAlarms(address);
        return linkClosed;
    }

    /**
     * A packet joins the read when both package bytes and the index byte are nonzero. When either
     * package byte is zero, the two are equal only if both are zero; that case deletes the stored
     * alarms as an empty list. Either way the result is false.
     */
    private boolean checkPacketStatus(Context context, byte[] payload, String address) {
        byte first = payload[2];
        byte second = payload[3];
        byte third = payload[5];
        if (first != 0 && second != 0) {
            return third != 0;
        }
        boolean linkClosed = first == second;
        if (linkClosed) AlarmStore.getInstance(context).deleteDeviceAlarms(address);
        return false;
    }

    /**
     * READ_SUCCESS marks an intermediate read packet and UNKONW an unusable one; neither reaches
     * the listener, and nothing is sent when the listener is null.
     */
    public void dispatchResult(String address, Context context, MultiAlarmListener listener, byte[] payload) {
        EMultiAlarmOprate status = handleMultiAlarm(address, payload,context);
        if (status != EMultiAlarmOprate.UNKONW && status != EMultiAlarmOprate.READ_SUCCESS && listener != null) {
            listener.onMultiAlarmDataChange(new MultiAlarmData(status, loadAlarms(context,address)));
        }
    }

    public EMultiAlarmOprate handleMultiAlarm(String address, byte[] payload, Context context) {
        BleLogger.logDebug("handlerMultiAlarm->" + Arrays.toString(HexUtils2.bytesToHexPairs(payload)));
        // Short payloads are rejected before any byte is read.
        if (payload.length < 20) return EMultiAlarmOprate.UNKONW;
        byte first = payload[2];
        byte second = payload[3];
        if (payload[4] == 2) {
            if (payload[1] == 1) {
                // A checksum in bytes 18-19 that matches lastCrc ends the read early without
                // parsing.
                if (lastCrc != null && lastCrc[0] == payload[18] && lastCrc[1] == payload[19]) {
                    return deleteIfCleared(context,payload, address) ? EMultiAlarmOprate.READ_SUCCESS_NULL : EMultiAlarmOprate.READ_SUCCESS_SAME_CRC;
                }
                boolean packetLinked = checkPacketStatus(context,payload, address);
                if (packetLinked) {
                    pendingPackets.add(payload);
                    // 当前包序号等于总包数时全部收齐
                    boolean allReceived = first == second;
                    if (allReceived) {
                        // The address's earlier alarms are deleted first, so the stored list ends
                        // up matching the packets received.
                        AlarmStore.getInstance(context).deleteDeviceAlarms(address);
                        for (byte[] packet : pendingPackets) {
                            app.watch.param.MultiAlarmData alarm = parseAlarm(address, packet);
                            AlarmStore.getInstance(context).saveAlarm(alarm);
                        }
                        pendingPackets.clear();
                        return EMultiAlarmOprate.READ_SUCCESS_SAVE;
                    }
                }
                return EMultiAlarmOprate.READ_SUCCESS;
            }
            // A failed read also empties the stored alarms for the address.
            AlarmStore.getInstance(context).deleteDeviceAlarms(address);
            return EMultiAlarmOprate.READ_FAIL;
        }
        if (payload[4] == 1) {
            if (payload[1] == 1) {
                // A successful setting reply carries the alarm itself, which is parsed and saved.
                app.watch.param.MultiAlarmData alarm = parseAlarm(address, payload);
                AlarmStore.getInstance(context).saveAlarm(alarm);
                return EMultiAlarmOprate.SETTING_SUCCESS;
            }
            return EMultiAlarmOprate.SETTING_FAIL;
        }
        if (payload[4] == 0) {
            if (payload[1] == 1) {
                int[] values = HexUtils2.bytesToIntArray(payload);
                // In a clear reply, byte 5 is the id of the alarm to remove.
                int alarmId = values[5];
                AlarmStore.getInstance(context).removeAlarm(address, alarmId);
                return EMultiAlarmOprate.CLEAR_SUCCESS;
            }
            return EMultiAlarmOprate.CLEAR_FAIL;
        }
        return EMultiAlarmOprate.UNKONW;
    }
}
