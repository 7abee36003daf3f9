/*
 * Reads stored blood-oxygen records from a watch one day at a time and streams them to a
 * FirmwareUpgradeListener. startRead records the connection, the day count and the one-day flag,
 * arms a 35-second timer and writes a 0xD2 read command. Each reply goes through onResponse into
 * onReceive, which parses a record, reports progress and checks whether it is the day's last
 * packet. A day ends either on that packet or when the timer fires. Both paths run completeDay,
 * which cancels the timer and then either sends the next day's command through startRead or calls
 * finishRead. java.util.Timer fires on its own thread, so completeDay can run there too.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.FirmwareUpgradeListener;
import app.ble.model.data.TimeData;
import app.ble.model.data.UpgradeData;
import app.watch.param.ReadOriginSetting;
import app.data.BleLogger;
import app.data.DateUtils;
import app.data.HexUtils2;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.j.k.BleWriteResponse;

import java.util.Timer;
import java.util.TimerTask;

public class BloodOxygenReader extends BleOperation {

    BluetoothClient client;
    String macAddress;
    BleWriteResponse callback;
    FirmwareUpgradeListener dataCallback;

    private final byte baseValue = 0x00;
    private float progress = 0f;
    private boolean singleDay = false;
    /**
     * Static, so every instance shares it; startRead overwrites it from each setting, and
     * computeProgress and requestNextDay read it.
     */
    private static int dayCount = 3;
    Timer timeoutTimer;
    /**
     * How long a day may go without its last packet before DayTimeoutTask ends it and moves on.
     */
    final int timeoutMillis = 35_000;

    private void cancelTimeout(int day) {
        BleLogger.logDebug("数据读取处理，取消" + day + "天的超时判断");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    private void armTimeout(int day) {
        scheduleTimeout(day);
    }

    /**
     * Sends progress 1 itself, because onReceive never forwards a progress of exactly 1.
     */
    private void finishRead() {
        BleLogger.logDebug("5分钟原始[血氧]数据,全部正常读取结束");
        if (dataCallback != null) {
            dataCallback.onUpgradeProgress(1);
            dataCallback.onUpgradeComplete();
        }
    }

    /**
     * Cancelling the old Timer first means a new day's timeout replaces any earlier pending one.
     */
    private void scheduleTimeout(int day) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new DayTimeoutTask(day), timeoutMillis);
        BleLogger.logDebug("数据读取处理，添加" + day + "天的超时判断");
    }

    /**
     * Shared end of a day for the normal path and the timer; it asks for day + 1 and leaves
     * requestNextDay to decide whether reading stops.
     */
    private void completeDay(int day) {
        cancelTimeout(day);
        BleLogger.logDebug("5分钟原始[血氧]数据," + day + "天，读取结束");
        requestNextDay(day + 1);
    }

    /**
     * With singleDay the result is current/total packets. Otherwise each day owns a slice of
     * 1/dayCount: with dayCount 3, day 1 and package 5 of 10 the result is 1/3 + 0.5/3 = 0.5. A
     * zero in either count gives the full slice, (day + 1)/dayCount.
     */
    private float computeProgress(int day, float originPackageNumber, int allPackage) {
        float progress = 1f;
        if (singleDay) {
            if (allPackage != 0 && originPackageNumber != 0) {
                progress = originPackageNumber / allPackage;
            }
        } else {
            float oneD = 1f / dayCount;
            float oneP = oneD;
            if (allPackage != 0 && originPackageNumber != 0) {
                float perProgress = originPackageNumber / allPackage * oneD;
                oneP = perProgress;
            }
            progress = day * oneD + oneP;
        }
        BleLogger.logDebug("originPackageNumber=" + originPackageNumber + ",allPackage=" + allPackage + ",progress=" + progress);
        return progress;
    }

    /**
     * Package numbers are two little-endian bytes, current at 1–2 and total at 3–4, so 05 00 gives
     * 5. Byte 5 steps back that many days from today, bytes 6 and 7 set the hour and minute, and
     * bytes 8–19 each hold one measurement.
     */
    private UpgradeData parseBloodOxygen(byte[] value) {
        int[] data = HexUtils2.bytesToIntArray(value);
        String[] hexData = HexUtils2.bytesToHexPairs(value);

        int currentPackage = Integer.valueOf(hexData[2] + hexData[1], 16);
        int allPackage = Integer.valueOf(hexData[4] + hexData[3], 16);

        int diff = data[5];
        int recordHour = data[6];
        int minute = data[7];
        int lowestHeartRate = data[8];
        int averageHeartRate = data[9];
        int firstRecordLastHours = data[10];
        int pressureDiastolic = data[11];
        int pressureSystolic = data[12];
        int pressureAverage = data[13];
        int ecgResult = data[14];
        int bloodOxygenMax = data[15];
        int bloodOxygenMin = data[16];
        int bloodOxygenAverage = data[17];
        int respirationRate = data[18];
        int invaliddataAverage = data[19];

        TimeData timeData = DateUtils.parseDateTime(DateUtils.getDateOffset(-diff));
        timeData.setHour(recordHour);
        timeData.setMinute(minute);

        // This returns null for an impossible time or a zero package total. onReceive checks the
        // result for null.
        if (recordHour >= 24 || minute >= 60 || allPackage == 0) {
            return null;
        }

        return new UpgradeData(
                timeData.formatDate(),
                timeData,
                bloodOxygenMin,
                bloodOxygenMax,
                lowestHeartRate,
                averageHeartRate,
                firstRecordLastHours,
                pressureDiastolic,
                pressureSystolic,
                pressureAverage,
                ecgResult,
                bloodOxygenAverage,
                respirationRate,
                invaliddataAverage,
                allPackage,
                currentPackage
        );
    }

    /**
     * The first test compares the current-package bytes with the total bytes, so packet 10 of 10
     * ends the day. Because && binds tighter than ||, the second test ends the day when either the
     * total or the current count is zero.
     */
    private void handleEndOfData(byte[] value, int day) {
        if (value[1] == value[3] && value[2] == value[4]) {
            completeDay(day);
            BleLogger.logDebug("5分钟原始[血氧]数据," + value[5] + "天，正常读取结束");
        } else if (value[3] == value[4] && value[3] == 0 || value[1] == value[2] && value[1] == 0) {
            completeDay(day);
            BleLogger.logDebug("5分钟原始[血氧]数据," + value[5] + "天，为空读取结束||只有一包读取结束");
        }
    }

    /**
     * Days run from 0 to dayCount − 1. Past that, or after any day when only one was asked for,
     * reading finishes instead of sending another command.
     */
    private void requestNextDay(int day) {
        if (day > dayCount - 1) {
            finishRead();
        } else if (singleDay) {
            finishRead();
        } else {
            sendReadCommand(day);
        }
    }

    /**
     * Each new day goes back through startRead with position 1, which also resets progress and
     * re-arms the timeout.
     */
    private void sendReadCommand(int day) {
        startRead(client, macAddress, callback,
                new ReadOriginSetting(day, 1, singleDay, dayCount));
    }

    /**
     * Keeps the day it was scheduled for, so a late firing completes that day.
     */
    class DayTimeoutTask extends TimerTask {
        int day;

        public DayTimeoutTask(int day) {
            this.day = day;
        }

        @Override
        public void run() {
            BleLogger.logInfo("5分钟原始[血氧]数据,执行超时判断");
            completeDay(day);
        }
    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);

        // The reads below go up to index 19, so shorter packets are dropped without touching the
        // timer.
        if (value.length < 20) {
            BleLogger.logInfo("原始数据长度有误");
            return;
        }

        int[] data = HexUtils2.bytesToIntArray(value);
        int day = data[5];

        UpgradeData upgradeData = parseBloodOxygen(value);
        if (upgradeData == null) {
            // A null record can still be the day's closing packet, for example one with a zero
            // total, so the end check still runs.
            handleEndOfData(value, day);
            return;
        }
        int allPackage = upgradeData.getAllPackage();
        int currentPackage = upgradeData.getOriginPackageNumber();

        progress = computeProgress(day, currentPackage, allPackage);

        dataCallback.onUpgradeError(day, upgradeData.getMessage(),
                allPackage, currentPackage);

        if (progress != 1) {
            dataCallback.onUpgradeProgress(progress);
        }
        if (upgradeData.getExtraData() != null) {
            dataCallback.onUpgradeInfo(upgradeData);
        }

        handleEndOfData(value, day);
    }

    @Override
    public void onResponse(byte[] value, BleEventListener eventListener) {
        dataCallback = (FirmwareUpgradeListener) eventListener;
        onReceive(value);
    }

    /**
     * Builds 4 bytes: 0xD2, then elements 3 and 2 of HexUtils2.intToBytes of the position, then
     * the low byte of the day.
     */
    public byte[] buildReadCommand(ReadOriginSetting setting) {
        byte[] intbyte = HexUtils2.intToBytes(setting.getPosition());
        byte byte2 = intbyte[3];
        byte byte3 = intbyte[2];

        byte byte4 = HexUtils2.shortLowByte((short) setting.getDay());
        return new byte[]{(byte) 0xD2, byte2, byte3, byte4};
    }

    public void startRead(BluetoothClient client, String mac, BleWriteResponse callback,
                          ReadOriginSetting setting) {
        this.client = client;
        this.macAddress = mac;
        this.progress = 0;
        this.callback = callback;
        int day = setting.getDay();

        singleDay = setting.isOnlyReadOneDay();
        dayCount = setting.getReadCount();

        BleLogger.logDebug("血氧数据读取处理，ORIGIN_DATA_DAY:" + dayCount);
        // Armed before the write, so a day whose reply never comes still advances after 35
        // seconds.
        armTimeout(day);

        byte[] readCommand = buildReadCommand(setting);
        BleLogger.logDebug("读取血氧数据：" + HexUtils2.bytesToHex(readCommand));
        super.write(readCommand, client, mac, callback);
    }
}
