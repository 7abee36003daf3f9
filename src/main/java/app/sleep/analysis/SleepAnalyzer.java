/*
 * Runs the native reston sleep algorithm on one recorded session and copies its output into an
 * Analysis. The detail arrays are converted to bytes and passed together with the start time, the
 * local timezone offset, the birthday time and the device type code. After the copy, the method
 * sets a report flag from the record count and derives the asleep and wake timestamps. It then
 * splits the breath-rate series into four arrays according to the sleep-flag bits.
 */
package app.sleep.analysis;

import com.renledex.xiangshui.jni.AlgorithmUtils;
import com.renledex.xiangshui.jni.reston.RestonAlgorithmOut;
import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.Detail;
import com.pelrerex.sdk.core.heartbreath.domain.Summary;
import com.pelrerex.sdk.manager.DeviceType;

import app.util.ByteConverter;
import app.util.TimeUtil;

public class SleepAnalyzer {

	/**
	 * Returns null when either input is null. Otherwise the summary's record count sets the length
	 * of every derived array.
	 */
	public static Analysis analyze(Summary summary, Detail detail, int birthdayTime, DeviceType type) {
		if(summary == null || detail == null) {
			return null;
		}
		detail.prepare();
		int startTime = summary.getStartTime();
        int timezoneSeconds = TimeUtil.getTimezoneOffsetSeconds();
        byte[] feature1Arr = ByteConverter.toBytes(detail.getFeature1());
        byte[] feature2Arr = ByteConverter.toBytes(detail.getFeature2());
        byte[] heartrateArr = ByteConverter.toBytes(detail.getHeartRate());
        byte[] breathrateArr = ByteConverter.toBytes(detail.getBreathRate());

        // Passes feature2 before feature1 and a fixed 60. The record count comes from the summary,
        // not from the array lengths.
        RestonAlgorithmOut out = AlgorithmUtils.reston(startTime, timezoneSeconds
                , birthdayTime, 60,
                summary.getRecordCount(), feature2Arr,
                feature1Arr, heartrateArr, breathrateArr, (byte) type.getDeviceType());

		Analysis analysis = new Analysis();
		// The version string joins major, minor and minor_2 with dots, so 1, 2 and 3 give "1.2.3".
		analysis.setAlgorithmVersion(out.major+"."+out.minor+"."+out.minor_2);
		analysis.setBreathStopCnt(out.MdBreathStopCnt);
        analysis.setBreathStopAllTime(out.MdBreathStopAllTime);
        analysis.setFallasleepTime(out.MdFallasleepTime);
        analysis.setAverBreathRate(out.MdAverBreathRate);
        analysis.setAverHeartRate(out.MdAverHeartRate);
        analysis.setBodyMoveCnt(out.MdBodyMoveCnt);
        analysis.setHeartRateLowAllTime(out.MdHeartRateLowAllTime);
        analysis.setBreathRateLowAllTime(out.MdBreathRateLowAllTime);
        analysis.setDeepAllTime(out.MdDeepAllTime);
        analysis.setSleepAllTime(out.mdSleepAllTime);
        analysis.setHeartStopCnt(out.MdHeartStopCnt);
        analysis.setHeartStopAllTime(out.MdHeartStopAllTime);
        analysis.setLightAllTime(out.MdLightAllTime);
        analysis.setBreathRateMax(out.MdBreathRateMax);
        analysis.setHeartRateMax(out.MdHeartRateMax);
        analysis.setDeepSleepPerc(out.MdDeepSleepPerc);
        analysis.setLightSleepPerc(out.MdLightSleepPerc);
        analysis.setRemSleepPerc(out.MdRemSleepPerc);
        analysis.setWakeSleepPerc(out.MdWakeSleepPerc);
        analysis.setWakeUpTime(out.MdWakeUpTime);
        analysis.setBreathRateMin(out.MdBreathRateMin);
        analysis.setHeartRateMin(out.MdHeartRateMin);
        analysis.setLeaveBedCnt(out.MdLeaveBedCnt);
        analysis.setLeaveBedAllTime(out.MdLeaveBedAllTime);
        analysis.setRemAllTime(out.MdRemAllTime);
        analysis.setSleepScore(out.sleepScore);
        analysis.setHeartRateHighAllTime(out.MdHeartRateHigthAllTime);
        analysis.setBreathRateHighAllTime(out.MdBreathRateHigthAllTime);
        analysis.setTurnOverCnt(out.MdTurnOverCnt);
        analysis.setWakeAllTime(out.MdWakeAllTime);
        analysis.setWakeAllTimes(out.MdWakeAllTimes);
        analysis.setBodyMoveDecreaseScale(out.md_body_move_decrease_scale);
        analysis.setLeaveBedDecreaseScale(out.md_leave_bed_decrease_scale);
        analysis.setWakeCntDecreaseScale(out.md_wake_cnt_decrease_scale);
		analysis.setStartTimeDecreaseScale(out.md_start_time_decrease_scale);
        analysis.setFallAsleepTimeDecreaseScale(out.md_fall_asleep_time_decrease_scale);
        analysis.setPercDeepDecreaseScale(out.md_perc_deep_decrease_scale);
        // The same sleep-time scale goes to the long field or the short field depending on the
        // flag. Any flag value other than 1 or 0 leaves both fields unset.
        if(out.md_is_sleep_time_long == 1){
            analysis.setSleepTimeLongDecreaseScale(out.md_sleep_time_decrease_scale);
        }else if(out.md_is_sleep_time_long == 0){
			analysis.setSleepTimeShortDecreaseScale(out.md_sleep_time_decrease_scale);
		}
        analysis.setBreathStopDecreaseScale(out.md_breath_stop_decrease_scale);
        analysis.setHeartStopDecreaseScale(out.md_heart_stop_decrease_scale);
        analysis.setHeartHighDecreaseScale(out.md_heart_high_decrease_scale);
        analysis.setHeartLowDecreaseScale(out.md_heart_low_decrease_scale);
        analysis.setBreathHighDecreaseScale(out.md_breath_high_decrease_scale);
        analysis.setBreathLowDecreaseScale(out.md_breath_low_decrease_scale);
        analysis.setPercEffectiveSleepDecreaseScale(out.md_perc_effective_sleep_decrease_scale);
        // Here each record counts as one minute: 180 or more records give flag 1, while 179 gives
        // flag 2.
        if(summary.getRecordCount() >= 180){
            analysis.setReportFlag(1);//睡眠监测不少于3小时
        }else {
            analysis.setReportFlag(2);//小于3小时
        }

		// Minutes are converted to seconds. For example, start 1000 with fall-asleep 15 and sleep
		// 420 gives asleep 1900 and wake 1900 + 25200 = 27100.
		int sleep = startTime + analysis.getFallasleepTime() * 60;
		int wakeSleep = sleep + analysis.getSleepAllTime() * 60;
		
		analysis.setAsleepTimestamp(sleep);
		analysis.setWakeTimestamp(wakeSleep);
		analysis.setSleepCyclePlot(out.SleepCycle_plot);
        analysis.setSleepFlags(out.SleepFlag_array);

        // The loop runs over the summary's record count, so the sleep-flag and breath-rate arrays
        // must have at least that many entries.
        int len = summary.getRecordCount();
        int[] notDetecteds = new int[len];
        int[] linearMissings = new int[len];
        int[] nanAngles = new int[len];
        int[] angleMuttings = new int[len];

        for (int i = 0; i < len; i++) {
            // Flags are tested in order, so each minute lands in at most one array: 0x8 first,
            // then 0x10, then 0x4 with a positive breath rate, then 0x4 and 0x2 together. Because
            // 0x6 contains 0x4, the last branch is reached only when the rate is 0 or below.
            // Minutes that match no branch stay 0 in all four arrays.
            if((analysis.getSleepFlags()[i] & 0x8) == 0x08) {
                notDetecteds[i] = detail.getBreathRate()[i];
            }else if((analysis.getSleepFlags()[i] & 0x10) == 0x10) {
                linearMissings[i] = detail.getBreathRate()[i];
            }else if((analysis.getSleepFlags()[i] & 0x4) == 0x4 && detail.getBreathRate()[i] > 0) {
                nanAngles[i] = detail.getBreathRate()[i];
            }else if((analysis.getSleepFlags()[i] & 0x6) == 0x6) {
                angleMuttings[i] = detail.getBreathRate()[i];
            }
        }
        analysis.setNotDetecteds(notDetecteds);
        analysis.setLinearMissings(linearMissings);
        analysis.setNanAngles(nanAngles);
        analysis.setAngleMuttings(angleMuttings);
		return analysis;
	}
	
	
	
}
