package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * Result of analysing one night recorded by a heart-and-breath sleep monitor: sleep stages and
 * their times (minutes), heart and breath rate statistics, bed exits, turn-overs, the score and
 * its deductions, the fall-asleep and wake timestamps (seconds) and the per-record flags.
 */
public class Analysis extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String algorithmVersion;
	private short breathStopCnt;
	private int breathStopAllTime;
	private short fallasleepTime;
	private short averBreathRate;
	private short averHeartRate;
	private short bodyMoveCnt;
	private short heartRateLowAllTime;
	private short breathRateLowAllTime;
	private short deepAllTime;
	private short sleepAllTime;
	private short heartStopCnt;
	private int heartStopAllTime;
	private short lightAllTime;
	private short breathRateMax;
	private short heartRateMax;
	private short deepSleepPerc;
	private short lightSleepPerc;
	private short remSleepPerc;
	private short wakeSleepPerc;
	private short wakeUpTime;
	private short breathRateMin;
	private short heartRateMin;
	private short leaveBedCnt;
	private int leaveBedAllTime;
	private short remAllTime;
	private short sleepScore;
	private short heartRateHighAllTime;
	private short breathRateHighAllTime;
	private short turnOverCnt;
	private short wakeAllTime;
	private short wakeAllTimes;
	private short bodyMoveDecreaseScale;
	private short leaveBedDecreaseScale;
	private short wakeCntDecreaseScale;
	private short startTimeDecreaseScale;
	private short fallAsleepTimeDecreaseScale;
	private short percDeepDecreaseScale;
	private short sleepTimeLongDecreaseScale;
	private short sleepTimeShortDecreaseScale;
	private short breathStopDecreaseScale;
	private short heartStopDecreaseScale;
	private short heartHighDecreaseScale;
	private short heartLowDecreaseScale;
	private short breathHighDecreaseScale;
	private short breathLowDecreaseScale;
	private short percEffectiveSleepDecreaseScale;
	private int reportFlag;
	private int asleepTimestamp;
	private int wakeTimestamp;
	private float[] sleepCyclePlot;
	private short[] sleepFlags;
	private int[] notDetecteds;
	private int[] linearMissings;
	private int[] nanAngles;
	private int[] angleMuttings;

	public String getAlgorithmVersion() {
		return algorithmVersion;
	}

	public void setAlgorithmVersion(String algorithmVersion) {
		this.algorithmVersion = algorithmVersion;
	}

	public short getBreathStopCnt() {
		return breathStopCnt;
	}

	public void setBreathStopCnt(short breathStopCnt) {
		this.breathStopCnt = breathStopCnt;
	}

	public int getBreathStopAllTime() {
		return breathStopAllTime;
	}

	public void setBreathStopAllTime(int breathStopAllTime) {
		this.breathStopAllTime = breathStopAllTime;
	}

	public short getFallasleepTime() {
		return fallasleepTime;
	}

	public void setFallasleepTime(short fallasleepTime) {
		this.fallasleepTime = fallasleepTime;
	}

	public short getAverBreathRate() {
		return averBreathRate;
	}

	public void setAverBreathRate(short averBreathRate) {
		this.averBreathRate = averBreathRate;
	}

	public short getAverHeartRate() {
		return averHeartRate;
	}

	public void setAverHeartRate(short averHeartRate) {
		this.averHeartRate = averHeartRate;
	}

	public short getBodyMoveCnt() {
		return bodyMoveCnt;
	}

	public void setBodyMoveCnt(short bodyMoveCnt) {
		this.bodyMoveCnt = bodyMoveCnt;
	}

	public short getHeartRateLowAllTime() {
		return heartRateLowAllTime;
	}

	public void setHeartRateLowAllTime(short heartRateLowAllTime) {
		this.heartRateLowAllTime = heartRateLowAllTime;
	}

	public short getBreathRateLowAllTime() {
		return breathRateLowAllTime;
	}

	public void setBreathRateLowAllTime(short breathRateLowAllTime) {
		this.breathRateLowAllTime = breathRateLowAllTime;
	}

	public short getDeepAllTime() {
		return deepAllTime;
	}

	public void setDeepAllTime(short deepAllTime) {
		this.deepAllTime = deepAllTime;
	}

	public short getSleepAllTime() {
		return sleepAllTime;
	}

	public void setSleepAllTime(short sleepAllTime) {
		this.sleepAllTime = sleepAllTime;
	}

	public short getHeartStopCnt() {
		return heartStopCnt;
	}

	public void setHeartStopCnt(short heartStopCnt) {
		this.heartStopCnt = heartStopCnt;
	}

	public int getHeartStopAllTime() {
		return heartStopAllTime;
	}

	public void setHeartStopAllTime(int heartStopAllTime) {
		this.heartStopAllTime = heartStopAllTime;
	}

	public short getLightAllTime() {
		return lightAllTime;
	}

	public void setLightAllTime(short lightAllTime) {
		this.lightAllTime = lightAllTime;
	}

	public short getBreathRateMax() {
		return breathRateMax;
	}

	public void setBreathRateMax(short breathRateMax) {
		this.breathRateMax = breathRateMax;
	}

	public short getHeartRateMax() {
		return heartRateMax;
	}

	public void setHeartRateMax(short heartRateMax) {
		this.heartRateMax = heartRateMax;
	}

	public short getDeepSleepPerc() {
		return deepSleepPerc;
	}

	public void setDeepSleepPerc(short deepSleepPerc) {
		this.deepSleepPerc = deepSleepPerc;
	}

	public short getLightSleepPerc() {
		return lightSleepPerc;
	}

	public void setLightSleepPerc(short lightSleepPerc) {
		this.lightSleepPerc = lightSleepPerc;
	}

	public short getRemSleepPerc() {
		return remSleepPerc;
	}

	public void setRemSleepPerc(short remSleepPerc) {
		this.remSleepPerc = remSleepPerc;
	}

	public short getWakeSleepPerc() {
		return wakeSleepPerc;
	}

	public void setWakeSleepPerc(short wakeSleepPerc) {
		this.wakeSleepPerc = wakeSleepPerc;
	}

	public short getWakeUpTime() {
		return wakeUpTime;
	}

	public void setWakeUpTime(short wakeUpTime) {
		this.wakeUpTime = wakeUpTime;
	}

	public short getBreathRateMin() {
		return breathRateMin;
	}

	public void setBreathRateMin(short breathRateMin) {
		this.breathRateMin = breathRateMin;
	}

	public short getHeartRateMin() {
		return heartRateMin;
	}

	public void setHeartRateMin(short heartRateMin) {
		this.heartRateMin = heartRateMin;
	}

	public short getLeaveBedCnt() {
		return leaveBedCnt;
	}

	public void setLeaveBedCnt(short leaveBedCnt) {
		this.leaveBedCnt = leaveBedCnt;
	}

	public int getLeaveBedAllTime() {
		return leaveBedAllTime;
	}

	public void setLeaveBedAllTime(int leaveBedAllTime) {
		this.leaveBedAllTime = leaveBedAllTime;
	}

	public short getRemAllTime() {
		return remAllTime;
	}

	public void setRemAllTime(short remAllTime) {
		this.remAllTime = remAllTime;
	}

	public short getSleepScore() {
		return sleepScore;
	}

	public void setSleepScore(short sleepScore) {
		this.sleepScore = sleepScore;
	}

	public short getHeartRateHighAllTime() {
		return heartRateHighAllTime;
	}

	public void setHeartRateHighAllTime(short heartRateHighAllTime) {
		this.heartRateHighAllTime = heartRateHighAllTime;
	}

	public short getBreathRateHighAllTime() {
		return breathRateHighAllTime;
	}

	public void setBreathRateHighAllTime(short breathRateHighAllTime) {
		this.breathRateHighAllTime = breathRateHighAllTime;
	}

	public short getTurnOverCnt() {
		return turnOverCnt;
	}

	public void setTurnOverCnt(short turnOverCnt) {
		this.turnOverCnt = turnOverCnt;
	}

	public short getWakeAllTime() {
		return wakeAllTime;
	}

	public void setWakeAllTime(short wakeAllTime) {
		this.wakeAllTime = wakeAllTime;
	}

	public short getWakeAllTimes() {
		return wakeAllTimes;
	}

	public void setWakeAllTimes(short wakeAllTimes) {
		this.wakeAllTimes = wakeAllTimes;
	}

	public short getBodyMoveDecreaseScale() {
		return bodyMoveDecreaseScale;
	}

	public void setBodyMoveDecreaseScale(short bodyMoveDecreaseScale) {
		this.bodyMoveDecreaseScale = bodyMoveDecreaseScale;
	}

	public short getLeaveBedDecreaseScale() {
		return leaveBedDecreaseScale;
	}

	public void setLeaveBedDecreaseScale(short leaveBedDecreaseScale) {
		this.leaveBedDecreaseScale = leaveBedDecreaseScale;
	}

	public short getWakeCntDecreaseScale() {
		return wakeCntDecreaseScale;
	}

	public void setWakeCntDecreaseScale(short wakeCntDecreaseScale) {
		this.wakeCntDecreaseScale = wakeCntDecreaseScale;
	}

	public short getStartTimeDecreaseScale() {
		return startTimeDecreaseScale;
	}

	public void setStartTimeDecreaseScale(short startTimeDecreaseScale) {
		this.startTimeDecreaseScale = startTimeDecreaseScale;
	}

	public short getFallAsleepTimeDecreaseScale() {
		return fallAsleepTimeDecreaseScale;
	}

	public void setFallAsleepTimeDecreaseScale(short fallAsleepTimeDecreaseScale) {
		this.fallAsleepTimeDecreaseScale = fallAsleepTimeDecreaseScale;
	}

	public short getPercDeepDecreaseScale() {
		return percDeepDecreaseScale;
	}

	public void setPercDeepDecreaseScale(short percDeepDecreaseScale) {
		this.percDeepDecreaseScale = percDeepDecreaseScale;
	}

	public short getSleepTimeLongDecreaseScale() {
		return sleepTimeLongDecreaseScale;
	}

	public void setSleepTimeLongDecreaseScale(short sleepTimeLongDecreaseScale) {
		this.sleepTimeLongDecreaseScale = sleepTimeLongDecreaseScale;
	}

	public short getSleepTimeShortDecreaseScale() {
		return sleepTimeShortDecreaseScale;
	}

	public void setSleepTimeShortDecreaseScale(short sleepTimeShortDecreaseScale) {
		this.sleepTimeShortDecreaseScale = sleepTimeShortDecreaseScale;
	}

	public short getBreathStopDecreaseScale() {
		return breathStopDecreaseScale;
	}

	public void setBreathStopDecreaseScale(short breathStopDecreaseScale) {
		this.breathStopDecreaseScale = breathStopDecreaseScale;
	}

	public short getHeartStopDecreaseScale() {
		return heartStopDecreaseScale;
	}

	public void setHeartStopDecreaseScale(short heartStopDecreaseScale) {
		this.heartStopDecreaseScale = heartStopDecreaseScale;
	}

	public short getHeartHighDecreaseScale() {
		return heartHighDecreaseScale;
	}

	public void setHeartHighDecreaseScale(short heartHighDecreaseScale) {
		this.heartHighDecreaseScale = heartHighDecreaseScale;
	}

	public short getHeartLowDecreaseScale() {
		return heartLowDecreaseScale;
	}

	public void setHeartLowDecreaseScale(short heartLowDecreaseScale) {
		this.heartLowDecreaseScale = heartLowDecreaseScale;
	}

	public short getBreathHighDecreaseScale() {
		return breathHighDecreaseScale;
	}

	public void setBreathHighDecreaseScale(short breathHighDecreaseScale) {
		this.breathHighDecreaseScale = breathHighDecreaseScale;
	}

	public short getBreathLowDecreaseScale() {
		return breathLowDecreaseScale;
	}

	public void setBreathLowDecreaseScale(short breathLowDecreaseScale) {
		this.breathLowDecreaseScale = breathLowDecreaseScale;
	}

	public short getPercEffectiveSleepDecreaseScale() {
		return percEffectiveSleepDecreaseScale;
	}

	public void setPercEffectiveSleepDecreaseScale(short percEffectiveSleepDecreaseScale) {
		this.percEffectiveSleepDecreaseScale = percEffectiveSleepDecreaseScale;
	}

	public int getReportFlag() {
		return reportFlag;
	}

	public void setReportFlag(int reportFlag) {
		this.reportFlag = reportFlag;
	}

	public int getAsleepTimestamp() {
		return asleepTimestamp;
	}

	public void setAsleepTimestamp(int asleepTimestamp) {
		this.asleepTimestamp = asleepTimestamp;
	}

	public int getWakeTimestamp() {
		return wakeTimestamp;
	}

	public void setWakeTimestamp(int wakeTimestamp) {
		this.wakeTimestamp = wakeTimestamp;
	}

	public float[] getSleepCyclePlot() {
		return sleepCyclePlot;
	}

	public void setSleepCyclePlot(float[] sleepCyclePlot) {
		this.sleepCyclePlot = sleepCyclePlot;
	}

	public short[] getSleepFlags() {
		return sleepFlags;
	}

	public void setSleepFlags(short[] sleepFlags) {
		this.sleepFlags = sleepFlags;
	}

	public int[] getNotDetecteds() {
		return notDetecteds;
	}

	public void setNotDetecteds(int[] notDetecteds) {
		this.notDetecteds = notDetecteds;
	}

	public int[] getLinearMissings() {
		return linearMissings;
	}

	public void setLinearMissings(int[] linearMissings) {
		this.linearMissings = linearMissings;
	}

	public int[] getNanAngles() {
		return nanAngles;
	}

	public void setNanAngles(int[] nanAngles) {
		this.nanAngles = nanAngles;
	}

	public int[] getAngleMuttings() {
		return angleMuttings;
	}

	public void setAngleMuttings(int[] angleMuttings) {
		this.angleMuttings = angleMuttings;
	}

	@Override
	public String toString() {
		return "Analysis{" +
				"asleepTimestamp=" + asleepTimestamp +
				", wakeTimestamp=" + wakeTimestamp +
				", sleepAllTime=" + sleepAllTime +
				", deepAllTime=" + deepAllTime +
				", lightAllTime=" + lightAllTime +
				", remAllTime=" + remAllTime +
				", wakeAllTime=" + wakeAllTime +
				", averHeartRate=" + averHeartRate +
				", averBreathRate=" + averBreathRate +
				", sleepScore=" + sleepScore +
				'}';
	}
}
