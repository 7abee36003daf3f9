/*
 * Turns raw OriginData samples, each stamped with a TimeData, into totals, blood-pressure points
 * and half-hour series for one day. Each method first drops samples whose formatDateMinute text
 * fails DateUtils.isValidDate. Then it either keeps samples one by one or sums them into 48 slots
 * of 30 minutes, indexed by minute-of-day / 30. The slot methods rebuild each slot's time from the
 * date of the last sample read. They stop at the current slot when selectedDate is 0 and otherwise
 * cover all 48.
 */
package app.data;

import app.ble.model.data.HalfHourBpData;
import app.ble.model.data.HalfHourRateData;
import app.ble.model.data.HalfHourSportData;
import app.ble.model.data.OriginData;
import app.ble.model.data.TimeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HealthRecordAnalyzer {

    /**
     * Adds up getStepValue over the samples that have a non-null, valid time; an empty list gives
     * 0.
     */
    public int sumSportValues(List<OriginData> originDataList) {
        List<String> logs = new ArrayList<String>();
        int sportValueSum = 0;
        for (OriginData originData : originDataList) {
            TimeData time = originData.getMTime();
            if (time == null) {
                continue;
            }
            String dateDetail = time.formatDateMinute();
            if (!DateUtils.isValidDate(dateDetail)) {
                BleLogger.logInfo("Original日期不合法：" + dateDetail);
                continue;
            }
            sportValueSum += originData.getStepValue();
        }
        return sportValueSum;
    }

    public List<HalfHourBpData> buildBloodPressureRecords(List<OriginData> originDataList) {
        List<HalfHourBpData> halfHourBpDataArrayList = new ArrayList<HalfHourBpData>();
        for (OriginData originData : originDataList) {
            TimeData time = originData.getMTime();
            if (time == null) {
                continue;
            }
            String sb = time.formatDateMinute();
            if (!DateUtils.isValidDate(sb)) {
                BleLogger.logInfo("Original日期不合法：" + sb);
                continue;
            }
            int valHigh = originData.getHighValue();
            int valLow = originData.getLowValue();

            // e.g. 120 over 80 is kept, while 310 over 80 is skipped.
            if (!isValidBloodPressure(valHigh, valLow))
                continue;
            BleLogger.logDebug("bphisttory-bloodPressure-time:" + time.formatHourMinute());
            HalfHourBpData item = new HalfHourBpData(time, valHigh, valLow);
            halfHourBpDataArrayList.add(item);
        }
        return halfHourBpDataArrayList;
    }

    /**
     * Returns the average in-range heart rate for each half-hour slot, leaving out slots with no
     * such reading.
     */
    public List<HalfHourRateData> buildHeartRateBuckets(List<OriginData> originDataList, int selectedDate) {
        List<HalfHourRateData> halfHourRateDataArrayList = new ArrayList<HalfHourRateData>();
        TimeData time = null;
        Iterator iter = originDataList.iterator();
        // Each array has one cell per half hour of the day; arrayRate holds the rate sums and
        // arrayRateTime the counts used to average them.
        int[] arrayStep = new int[48];
        int[] arrayRate = new int[48];
        int[] arrayRateTime = new int[48];
        int[] arraySport = new int[48];

        while (iter.hasNext()) {
            OriginData originData = (OriginData) iter.next();
            time = originData.getMTime();
            // Every sample must carry a time here, since formatDateMinute is called on it without
            // a null check.
            if (!DateUtils.isValidDate(time.formatDateMinute()))
                continue;
            int currentMinute = time.getHour() * 60 + time.getMinute();
            // e.g. 13:45 is minute 825, which is slot 27; the hour must be 0–23 for the slot to
            // stay within 0–47.
            int position = currentMinute / 30;

            arrayStep[position] += originData.getStepValue();
            arraySport[position] += originData.getSportValue();
            // Rates above 200 or below 30 have already added their steps and sport above, but are
            // left out of the average.
            if (originData.getRateValue() > 200 || originData.getRateValue() < 30)
                continue;
            {
                arrayRate[position] += originData.getRateValue();
                arrayRateTime[position]++;
                BleLogger.logWarn("time,=" + time.formatDateMinute() + ",postion=" + position + "," + "心率：" + originData.getRateValue());
            }
        }

        // A day without records has no date to build buckets on, and no bucket holds a rate.
        if (time == null)
            return halfHourRateDataArrayList;
        int nowPosition = 47;
        // For today only slots up to the current half hour are built, e.g. 09:10 is minute 550, so
        // the loop stops at slot 18.
        if (selectedDate == 0) {
            int nowMinute = TimeData.getCurrentHour() * 60 + TimeData.getCurrentMinute();
            nowPosition = nowMinute / 30;
        }

        for (int i = 0; i <= nowPosition; i++) {

            TimeData mTime = new TimeData();
            // The date comes from the last record read, so the list should hold one day only.
            mTime.setYear(time.getYear());
            mTime.setMonth(time.getMonth());
            mTime.setDay(time.getDay());
            mTime.setHour(i / 2);
            mTime.setMinute(i % 2 == 0 ? 0 : 30);
            int basicRate = 0;
            if (arrayRate[i] != 0 && arrayRateTime[i] != 0) {
                // Integer division truncates, e.g. readings 70 and 75 give 145 / 2 = 72.
                basicRate = arrayRate[i] / arrayRateTime[i];
                BleLogger.logDebug("time=" + mTime.formatDateMinute() + "心率平均：" + arrayRate[i] + "/" + arrayRateTime[i] + "=" + arrayRate[i] / arrayRateTime[i]);
            }
            String day = mTime.formatDateMinute();
            if (!DateUtils.isValidDate(day)) {
                BleLogger.logInfo("5分钟原始[心率]数据 日期不合法：" + day);
                continue;
            }

            // A slot with no in-range reading keeps a rate of 0 and is not emitted.
            if (basicRate != 0) {
                HalfHourRateData item = new HalfHourRateData(mTime, basicRate);
                halfHourRateDataArrayList.add(item);
            }
        }
        return halfHourRateDataArrayList;
    }

    /**
     * Produces one HalfHourSportData per slot with the step, sport, distance and calorie sums; the
     * rate is read only for the log line.
     */
    public List<HalfHourSportData> buildHeartRateStats(List<OriginData> originDataList,int selectedDate) {
        List<HalfHourSportData> halfHourBloodOxygenDataArrayList = new ArrayList<HalfHourSportData>();
        TimeData time = null;
        int step = 0;
        int sport = 0;
        int rate = 0;
        double distance = 0;
        double calory = 0;
        Iterator iter = originDataList.iterator();
        int currentMinute;
        int position;
        int[] arrayStep = new int[48];
        int[] arraySport = new int[48];
        double[] arrayDistance = new double[48];
        double[] arrayCalory = new double[48];
        while (iter.hasNext()) {
            OriginData originData = (OriginData) iter.next();
            time = originData.getMTime();
            if (!DateUtils.isValidDate(time.formatDateMinute()))
                continue;
            currentMinute = time.getHour() * 60 + time.getMinute();
            step = originData.getStepValue();
            sport = originData.getSportValue();
            rate = originData.getRateValue();
            distance = originData.getDisValue();
            calory = originData.getCalValue();
            position = currentMinute / 30;

            arrayStep[position] += step;
            arraySport[position] += sport;
            arrayDistance[position] += distance;
            arrayCalory[position] += calory;
            BleLogger.logWarn("time,=" + time.formatDateMinute() + ",postion=" + position + "," + "心率：" + rate);
        }

        // With an empty list, time stays null and an empty list is returned.
        if (time == null)
            return halfHourBloodOxygenDataArrayList;
        int nowPosition = 47;
        if (selectedDate == 0) {
            int nowMinute = TimeData.getCurrentHour() * 60 + TimeData.getCurrentMinute();
            nowPosition = nowMinute / 30;
        }

        for (int i = 0; i <= nowPosition; i++) {
            TimeData mTime = new TimeData();
            mTime.setYear(time.getYear());
            mTime.setMonth(time.getMonth());
            mTime.setDay(time.getDay());
            mTime.setHour(i / 2);
            mTime.setMinute(i % 2 == 0 ? 0 : 30);
            String day = mTime.formatDateMinute();
            if (!DateUtils.isValidDate(day)) {
                BleLogger.logInfo("5分钟原始[心率]数据 日期不合法：" + day);
                continue;
            }
            // A slot is emitted only when its sport sum is non-zero, so a slot with steps but no
            // sport is left out.
            if (arraySport[i] != 0) {
                HalfHourSportData item = new HalfHourSportData(mTime, arrayStep[i], arraySport[i], arrayDistance[i], arrayCalory[i]);
                halfHourBloodOxygenDataArrayList.add(item);
            }
        }
        return halfHourBloodOxygenDataArrayList;
    }

     /**
      * All four bounds are inclusive, so 60 and 300 systolic, or 20 and 200 diastolic, still
      * count.
      */
     private boolean isValidBloodPressure(int valHigh, int valLow) {
         return valHigh >= 60
                 && valHigh <= 300
                 && valLow >= 20
                 && valLow <= 200;
     }
}
