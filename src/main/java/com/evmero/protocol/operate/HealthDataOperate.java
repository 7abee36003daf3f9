/*
 * Reads stored five-minute health records from a watch over Bluetooth one day at a time, decodes
 * each notification into an OriginData, and reports progress, records and half-hour summaries
 * through a SyncProgressListener. startRead writes the request and arms a 35-second timer. Each
 * packet passed to setListenerAndParse goes through onReceive, which decodes it in one of two
 * layouts, updates progress and detects the day's last packet. A day ends on its last packet or on
 * timeout; its records are then saved as summaries, and the next day is requested or the whole
 * read finishes. The records, progress, timer and mode flags are instance state shared by these
 * steps, while totalDays is static and so shared by every instance.
 */
package com.evmero.protocol.operate;

import androidx.annotation.Nullable;

import app.ble.BleOperation;
import app.ble.listener.SyncProgressListener;
import app.ble.model.data.HalfHourBpData;
import app.ble.model.data.HalfHourRateData;
import app.ble.model.data.HalfHourSportData;
import app.ble.model.data.OriginData;
import app.ble.model.data.OriginHalfHourData;
import app.ble.model.data.TimeData;
import app.watch.param.ReadOriginSetting;
import app.prefs.AppSettings;
import app.data.BleLogger;
import app.data.DateUtils;
import app.data.HealthRecordAnalyzer;
import app.data.HexUtils2;
import app.data.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HealthDataOperate extends BleOperation {

    SyncProgressListener dataListener;
    com.inuker.bluetooth.library.j.k.BleWriteResponse notifyCallback;
    com.inuker.bluetooth.library.BluetoothClient bleClient;

    String  macAddress;
    /**
     * Records of the day being read: restartDay clears them when each day's request starts, and
     * saveRecords summarises them when that day ends.
     */
    List<OriginData> records=new ArrayList<>();
    /**
     * Number of days to read, set from the setting's read count in startRead; because it is
     * static, a new read on any instance changes it for all of them.
     */
    private static int  totalDays =3;
    /**
     * When set, packets go to parseDayRecord and the byte-5 index is mapped by index / 32;
     * otherwise they go to parseRecord.
     */
    private boolean dayMode =false;
    /**
     * When set, progress comes from one day's package counts alone, and reading stops after the
     * first finished day.
     */
    private boolean continuous =false;

    /**
     * Compared with the package-count bytes to detect an empty or single-package read.
     */
    private final byte zeroFlag=0;
    private float progress = 0f;


    /**
     * Issues the next day's read through startRead with the stored client, address and callback,
     * keeping the current continuous flag and day count.
     */
    private void requestDay(int day) {
        ReadOriginSetting setting =new ReadOriginSetting(day,1,continuous, totalDays);
        startRead(bleClient, macAddress,notifyCallback, setting);
    }
    private void cancelTimeout(int day) {
        BleLogger.logDebug("数据读取处理，取消"+day+"天的超时判断");
        if (timeoutTimer!=null){
            timeoutTimer.cancel();
        }
    }
    /**
     * Arms the timeout before the request is written and drops records left from an earlier day,
     * so each day starts with an empty list.
     */
    private void restartDay(int day) {
        scheduleTimeout(day);

        if (!records.isEmpty()){
            records.clear();
        }
    }

    /**
     * 数据读取不再处理,全部读取结束处理
     */
    private void finishReading() {
        BleLogger.logDebug("5分钟原始[心率]数据,全部正常读取结束");
        // Full progress is reported only here, because onReceive withholds a progress value of
        // exactly 1.
        dataListener.onSyncProgress(1f);
        dataListener.onSyncComplete();
    }

    Timer timeoutTimer ;
    /**
     * If no end packet arrives within 35 seconds of a day's request, that day is closed with
     * whatever records have arrived.
     */
    final int timeoutMillis =35000;
    /**
     * Cancels any earlier timer first, so at most one timeout is pending. A cancelled Timer cannot
     * schedule again, so a new one is created each time.
     */
    private void scheduleTimeout(int day) {

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimeoutTask(day), timeoutMillis);
        BleLogger.logDebug("数据读取处理，添加"+day+"天的超时判断");

    }
    /**
     * Runs on the Timer's own thread, so the finishDay it calls, and any next-day request that
     * follows, run on that thread.
     */
    class TimeoutTask extends TimerTask {
        int dayNumber;
        public TimeoutTask(int dayNumberIndex){
            this.dayNumber = dayNumberIndex   ;
       }


            @Override
            public void run() {
                 BleLogger.logInfo("5分钟原始[心率]数据,执行超时判断");
                finishDay(dayNumber);

            }
    }

    /**
     * Ends a day: stops the timer, summarises the collected records, then continues with the next
     * index. The records list is not cleared here; it is cleared when the next day's request
     * starts.
     */
    private void finishDay(int dayNumberIndex) {
        cancelTimeout(dayNumberIndex);
        saveRecords(records, dayNumberIndex);
        BleLogger.logDebug("5分钟原始[心率]数据,"+dayNumberIndex  +"天，读取结束");
        continueOrFinish(dayNumberIndex + 1);
    }

    /**
     * Day mode packs days and hours into one byte: 70 gives 70 / 32 = 2 days back, and 70 % 32 = 6
     * as the hour.
     */
    private int dayOf(int  dayNumberIndex) {
        return dayNumberIndex / 32;
    }

    private int indexInDay(int  dayNumberIndex) {
        return dayNumberIndex % 32;
    }

    /**
     * Example with totalDays 3, not continuous, day 1, package 5 of 10: each day weighs 1/3, so
     * progress = 1/3 + 5/10 * 1/3 = 0.5. A zero package number or zero total counts the day as
     * fully read. In continuous mode, 5 of 10 gives 0.5 directly. The float parameter makes the
     * division fractional.
     */
    private float computeProgress(int  dayNumberIndex, float originPackageNumber, int allpackage) {
        if (continuous) {
            if (allpackage!=0&&originPackageNumber!=0) {
                progress = originPackageNumber  / allpackage;
            } else {
                progress = 1f;
            }
        } else {
            float eachdayprogress = 1f / totalDays ;
            if (allpackage!=0&&originPackageNumber!=0) {
                progress =eachdayprogress * dayNumberIndex + originPackageNumber  / allpackage * eachdayprogress;
            } else {
                progress = (eachdayprogress )* dayNumberIndex + eachdayprogress;
            }
        }
        BleLogger.logDebug("originPackageNumber=" + originPackageNumber
                + ",allPackage=" +allpackage + ",progress=" + progress);
        return progress;
    }

    /**
     * Decodes the non-day-mode layout. Bytes 1-2 and 3-4 hold the package number and the total
     * with the low byte first, so 05 00 reads as 5. Bytes 10-11 and 12-13 hold the calorie and
     * heart-rate values with the high byte first.
     */
    private OriginData parseRecord(byte[] value) {
        int[] rawvalue = HexUtils2.bytesToIntArray(value);
        String[] strings = HexUtils2.bytesToHexPairs(value);
        int originPackageNumber = Integer.valueOf(strings[2] + strings[1], 16);

        int allpackage = Integer.valueOf(strings[4] + strings[3], 16);
        int dateflag =rawvalue[5]; //0->今天，1->昨天，2->前天
        int day=rawvalue[7];
        int hour=rawvalue[8];
        int minute=rawvalue[9];

        int steps = rawvalue[14];
        int accuracy = rawvalue[15];
        int wearstatus= rawvalue[16];
        int originCalValue = Integer.valueOf(strings[10] + strings[11], 16);
        int originHRValue = Integer.valueOf(strings[12] + strings[13], 16);

        OriginData originData = new OriginData();
        String date = DateUtils.getToday();
        // Any flag other than 0, 1 or 2 keeps today's date.
        switch (dateflag){
            case 0:{
                date=DateUtils.getToday();
            };break;
            case 1:{
                date=DateUtils.getYesterday();;
            };break;
            case 2:{
                date= DateUtils.getDayBeforeYesterday();;
            };break;
        }
        TimeData today = DateUtils.parseDateTime(date);
        // If the day byte does not match the flagged date, only the package counts are returned.
        // onReceive still uses those counts for progress and end detection, but it adds a record
        // to the list only when the record's time is set.
        if (day!= today.getDay()){
            originData.setAllPackage(allpackage);
            originData.setPackageNumber(originPackageNumber);
            return originData;
        }
       // Year and month come from the flagged date; only the day, hour and minute come from the
       // packet.
       TimeData tdata = new TimeData( today.getYear(), today.getMonth(), day,  hour, minute );
        originData = new OriginData(date, allpackage,originPackageNumber, tdata, steps, originHRValue, originCalValue, accuracy, wearstatus);
        // Calorie and distance values are scaled using the height stored in settings. calcType is
        // 1 when hasCalcStepNewFunction is set and 0 otherwise.
        int height = AppSettings.getInstance(context).getPersonHeight();
        boolean stepflag =AppSettings.getInstance(context).hasCalcStepNewFunction();
        originData.setCalValue(MathUtils.scaledValueByFlagDefault(originCalValue, height, stepflag));
        originData.setDisValue(MathUtils.scaledValueDefault(originCalValue, height));

        if (stepflag) {
            originData.setCalcType(1);
        } else {
            originData.setCalcType(0);
        }
        return originData;
    }

    /**
     * Decodes the day-mode layout: byte 5 holds days back and the hour; bytes 6-7 give heartRate,
     * and the same value divided by 10 gives spo2; bytes 8-9 give a score divided by 1000 (1234
     * gives 1.234); bytes 14-16 hold the worn flag and blood pressure; bytes 17-19 hold accuracy,
     * hrv and minute.
     */
    @Nullable
    private OriginData parseDayRecord(byte[] value) {
        int[] values = HexUtils2.bytesToIntArray(value);
        String[] hexPairs = HexUtils2.bytesToHexPairs(value);
        int dayIndex = values[5];//除以32为距今天数，余数为小时
        int elapsedDays = dayOf(dayIndex) ;
        int hour = indexInDay(dayIndex);
        int heartRate = Integer.valueOf(hexPairs[6] + hexPairs[7], 16);
        double score = Integer.valueOf(hexPairs[8] + hexPairs[9], 16);
        score = score / 1000;
        score = MathUtils.truncate(score, 3);
        double spo2 = heartRate / 10.0;
        spo2 =  MathUtils.truncate(spo2, 1);
        int isworn= values[14];
        int systolic = values[15];
        int diastolic = values[16];
        int stepPackage =Integer.valueOf(hexPairs[2] + hexPairs[1], 16);
        int stepAllpackage = Integer.valueOf(hexPairs[4] + hexPairs[3], 16);
        int stepValue = Integer.valueOf(hexPairs[10] + hexPairs[11], 16);
        int caloriesValue = Integer.valueOf(hexPairs[12] + hexPairs[13], 16);
        // Accuracy and hrv default to -1 and minute to 0 when a packet is shorter than 20 bytes.
        int accuracy = -1;
        int hrv = -1;
        int minute = 0;
        if (value.length >= 20) {
            accuracy = values[17];
            hrv = values[18];
           minute = values[19];
        }
        // The date is today shifted back by the decoded day count; the hour and minute from the
        // packet are then set on it.
        String date = DateUtils.getDateOffset(-elapsedDays); //对应的天数时间
        TimeData tdata = DateUtils.parseDateTime(date);
        tdata.setHour(hour);
        tdata.setMinute(minute);
        OriginData originData = new OriginData(tdata.formatDate(), stepAllpackage,stepPackage, tdata, isworn, caloriesValue, stepValue, systolic, diastolic,
                accuracy, hrv, -1, score, spo2);
        // calcType 2 marks records from this layout, as opposed to 0 or 1 from parseRecord.
        originData.setCalcType(2);

        return originData;
    }

    /**
     * A null or empty list sends nothing. Otherwise the records become half-hour heart-rate, sport
     * and blood-pressure lists plus a step total, sent together as one OriginHalfHourData.
     */
    private void saveRecords(List<OriginData> records, int dayNumberIndex) {
        if (records == null || records.isEmpty())return;
         BleLogger.logDebug("保存原始数据，保存计步，保存血压" );
        HealthRecordAnalyzer analyzer =new HealthRecordAnalyzer();
        List<HalfHourRateData> heartrates=analyzer.buildHeartRateBuckets(records, dayNumberIndex);
        List<HalfHourSportData> sports=analyzer.buildHeartRateStats(records,dayNumberIndex);
        List<HalfHourBpData> bp=analyzer.buildBloodPressureRecords(records);
        int allstep  = analyzer.sumSportValues(records);
        OriginHalfHourData originHalfHourData = new OriginHalfHourData(heartrates,sports,bp,allstep);

        dataListener.onSyncInfo(originHalfHourData);

    }

    /**
     * When bytes 1-2 equal bytes 3-4, the package number equals the total; for example, 07 00 07
     * 00 is package 7 of 7. A pair that is zero in both bytes also ends the day, covering an empty
     * read. Otherwise the day stays open until the next packet or the timeout.
     */
    private void checkReadEnd(byte[] value, int dayNumberIndex) {
        byte dataFlag = value[5];

        if (value[1] == value[3] && value[2] == value[4]) {
            finishDay(dayNumberIndex);
            BleLogger.logDebug("5分钟原始[心率]数据,"+ dataFlag  +"天，正常读取结束");

        } else if (value[3] == value[4] && value[3] == zeroFlag
                || value[1] == value[2] && value[1] == zeroFlag) {
            finishDay(dayNumberIndex);
            BleLogger.logDebug("5分钟原始[心率]数据,"  + dataFlag   +"天，为空读取结束||只有一包读取结束");

        }
    }

    /**
     * An index past totalDays - 1, or continuous mode, finishes the whole read. With totalDays 3,
     * finishing day 2 passes 3, and reading stops.
     */
    private void continueOrFinish(int dayNumberIndex) {
        if (dayNumberIndex > totalDays-1 || continuous) {
            finishReading();
        } else {

            requestDay(dayNumberIndex);
       }
    }

    /**
     * Stores the connection for later requestDay calls and resets progress. It then takes the day,
     * the continuous flag and the day count from the setting, clears records and arms the timeout,
     * all before writing the request.
     */
    public void startRead(com.inuker.bluetooth.library.BluetoothClient client,
                          String address, com.inuker.bluetooth.library.j.k.BleWriteResponse response, ReadOriginSetting originData_day) {
        this.bleClient = client;
        this.macAddress = address;
        this.progress=0;
        this.notifyCallback=response;
        int dayNumberIndex=originData_day.getDay();
        continuous = originData_day.isOnlyReadOneDay();
        totalDays =originData_day.getReadCount() ;

        // The mode is read again on every request, so a settings change takes effect from the next
        // day's read.
        dayMode = AppSettings.getInstance(context).hasSportModelFunction();
        BleLogger.logDebug("数据读取处理，ORIGIN_DATA_DAY:" +  totalDays);
        restartDay(dayNumberIndex);
        byte[] rawvalue = buildRequest(originData_day);
        BleLogger.logDebug("读取健康数据：" + HexUtils2.bytesToHex(rawvalue));
        super.write(rawvalue, client, address, response);

    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);
        // Packets under 20 bytes are dropped without touching progress, records or the timeout.
        if (value.length < 20) {
            BleLogger.logInfo("原始数据长度有误");
            return;
        }
        int[] values = HexUtils2.bytesToIntArray(value);
        // Byte 5 is the day index; in day mode it is reduced to days back, so progress and
        // summaries work in whole days.
        int dayNumberIndex=values[5];
        if (dayMode) {
            dayNumberIndex= dayOf(dayNumberIndex) ;
        }
        OriginData originData;
        if (dayMode) {
            originData=parseDayRecord(value);
        } else {
            originData= parseRecord(value);
        }

        int allpackage = originData.getAllPackage();
        int originPackageNumber = originData.getPackageNumber();
            this.progress = computeProgress(dayNumberIndex, originPackageNumber, allpackage);

        // Called for every accepted packet with its day, date and package counts.
        dataListener.onSyncError(dayNumberIndex, originData.getDate(), allpackage, originPackageNumber);

        // A progress of exactly 1 is left for finishReading to report.
        if (this.progress != 1f) {
                dataListener.onSyncProgress(this.progress);
            }
            if (originData.getMTime() != null) {
                records.add(originData);
                dataListener.onSyncData(originData);
            }

            // End detection runs after the record is stored, so the finishing packet's record is
            // included in the saved day.
            checkReadEnd(value, dayNumberIndex);

    }


    /**
     * 读取历史数据
     */
    public byte[] buildRequest(ReadOriginSetting setting) {
        byte[] bottom = HexUtils2.intToBytes(setting.getPosition());

        byte[] readhisotry6 = {(byte) 0xd1, bottom[3], bottom[2], HexUtils2.shortLowByte((short) setting.getDay())};
        return readhisotry6;
    }

    /**
     * The listener is set before parsing on every call; onReceive needs it, so packets must come
     * in through this method.
     */
    public void setListenerAndParse(byte[] data, SyncProgressListener listener) {
        this.dataListener = listener;
         onReceive(data);
    }


}
