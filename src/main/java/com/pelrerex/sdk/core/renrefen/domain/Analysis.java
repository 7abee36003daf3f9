/*
 * Holds sleep-analysis figures: an algorithm version string, sleep and wake durations and
 * percentages, fall-asleep and wake-up timestamps, a score, eight md_ scale values as shorts, and
 * three per-sample arrays. Values arrive only through setters. Some durations, both timestamps,
 * the motion frequency level and the body-move scale have getters, while the percentages, the
 * score and the arrays can be seen only through toString or not at all. toString prints the score,
 * version, percentages and the eight scales, but none of the durations, timestamps or arrays.
 */
package com.pelrerex.sdk.core.renrefen.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class Analysis extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * algorithmVer prints under the label ver in toString, and as null if it was never set.
	 */
	private String algorithmVer;

	/**
	 * These durations have getters, while their matching percentage fields, such as deepSleepPerc,
	 * have only setters.
	 */
	private int deepSleepAllTime;

	private int deepSleepPerc;

	private int duration;

	/**
	 * The field, getter and setter all use the spelling fallAlseep, so callers must use that
	 * spelling too.
	 */
	private int fallAlseepAllTime;

	private int fallsleepTimeStamp;

	private int inSleepAllTime;

	private int inSleepPerc;

	private int lightSleepAllTime;

	private int lightSleepPerc;

	/**
	 * The eight md_ fields are snake_case while their accessors are camelCase; for example,
	 * setMdBodyMoveDecreaseScale writes md_body_move_decrease_scale.
	 */
	private short md_body_move_decrease_scale;
	
	private short md_perc_effective_sleep_decrease_scale;
	
	private short md_wake_cnt_decrease_scale;
	
	private short md_start_time_decrease_scale;
	
	private short md_fall_asleep_time_decrease_scale;
	
	private short md_sleep_time_increase_scale;
	
	private short md_sleep_time_decrease_scale;
	
	private short md_sleep_efficiency_decrease_scale;

	/**
	 * The three array setters store the caller's array reference without copying, so later changes
	 * to that array show through this object.
	 */
	private int[] motionIntensityArray;

	private int motionfreqLevel;

	private int reportFlag;

	private float[] sleepCurveArray;

	/**
	 * Holds shorts alongside the float sleepCurveArray; nothing in this class ties the two arrays
	 * to the same length.
	 */
	private short[] sleepCurveStatusArray;

	private int sleepEfficient;

	
	/**
	 * sleepScore has no getter; toString prints it under the label "scale".
	 */
	private int sleepScore;
	
	private int wakeAllTime;

	private int wakeAndLeaveBedBeforeAllTime;

	private int wakeSleepPerc;

	private int wakeTimes;

	private int wakeupTimeStamp;

	public int getDeepSleepAllTime() {
		return deepSleepAllTime;
	}

	public int getFallAlseepAllTime() {
		return fallAlseepAllTime;
	}

	public int getFallsleepTimeStamp() {
		return fallsleepTimeStamp;
	}

	public int getInSleepAllTime() {
		return inSleepAllTime;
	}

	public int getLightSleepAllTime() {
		return lightSleepAllTime;
	}

	/**
	 * This is the only one of the eight md_ scales that has a getter.
	 */
	public short getMdBodyMoveDecreaseScale() {
		return md_body_move_decrease_scale;
	}

	public int getWakeAllTime() {
		return wakeAllTime;
	}

	public int getWakeAndLeaveBedBeforeAllTime() {
		return wakeAndLeaveBedBeforeAllTime;
	}

	public int getMotionfreqLevel() {
		return motionfreqLevel;
	}

	public int getWakeupTimeStamp() {
		return wakeupTimeStamp;
	}

	public void setAlgorithmVer(String algorithmVer) {
		this.algorithmVer = algorithmVer;
	}

	public void setDeepSleepAllTime(int deepSleepAllTime) {
		this.deepSleepAllTime = deepSleepAllTime;
	}

	public void setDeepSleepPerc(int deepSleepPerc) {
		this.deepSleepPerc = deepSleepPerc;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFallAlseepAllTime(int fallAlseepAllTime) {
		this.fallAlseepAllTime = fallAlseepAllTime;
	}

	public void setFallsleepTimeStamp(int fallsleepTimeStamp) {
		this.fallsleepTimeStamp = fallsleepTimeStamp;
	}

	public void setInSleepAllTime(int inSleepAllTime) {
		this.inSleepAllTime = inSleepAllTime;
	}

	public void setInSleepPerc(int inSleepPerc) {
		this.inSleepPerc = inSleepPerc;
	}

	public void setLightSleepAllTime(int lightSleepAllTime) {
		this.lightSleepAllTime = lightSleepAllTime;
	}

	public void setLightSleepPerc(int lightSleepPerc) {
		this.lightSleepPerc = lightSleepPerc;
	}

	public void setMdBodyMoveDecreaseScale(short mdBodyMoveDecreaseScale) {
		md_body_move_decrease_scale = mdBodyMoveDecreaseScale;
	}

	public void setMotionIntensityArray(int[] motionIntensityArray) {
		this.motionIntensityArray = motionIntensityArray;
	}

	public void setMotionfreqLevel(int motionfreqLevel) {
		this.motionfreqLevel = motionfreqLevel;
	}

	public void setReportFlag(int reportFlag) {
		this.reportFlag = reportFlag;
	}

	public void setSleepCurveArray(float[] sleepCurveArray) {
		this.sleepCurveArray = sleepCurveArray;
	}

	public void setSleepCurveStatusArray(short[] sleepCurveStatusArray) {
		this.sleepCurveStatusArray = sleepCurveStatusArray;
	}

	public void setSleepEfficient(int sleepEfficient) {
		this.sleepEfficient = sleepEfficient;
	}

	public void setSleepScore(int sleepScore) {
		this.sleepScore = sleepScore;
	}

	public void setWakeAllTime(int wakeAllTime) {
		this.wakeAllTime = wakeAllTime;
	}

	public void setWakeAndLeaveBedBeforeAllTime(int wakeAndLeaveBedBeforeAllTime) {
		this.wakeAndLeaveBedBeforeAllTime = wakeAndLeaveBedBeforeAllTime;
	}

	public void setWakeSleepPerc(int wakeSleepPerc) {
		this.wakeSleepPerc = wakeSleepPerc;
	}

	public void setWakeTimes(int wakeTimes) {
		this.wakeTimes = wakeTimes;
	}

	public void setWakeupTimeStamp(int wakeupTimeStamp) {
		this.wakeupTimeStamp = wakeupTimeStamp;
	}

	@Override
	public String toString() {
		// The labels differ from the field names: inSleepPerc prints as mdRemSleepPerc and
		// deepSleepPerc as mdDeepSleepPerc, and any scale left unset prints 0.
		return "Analysis [ scale=" + sleepScore +",ver="+algorithmVer+ ", mdDeepSleepPerc="
				+ deepSleepPerc + ", mdRemSleepPerc=" + inSleepPerc
				+ ", mdLightSleepPerc=" + lightSleepPerc + ", mdWakeSleepPerc="
				+ wakeSleepPerc + ", md_body_move_decrease_scale="
				+ md_body_move_decrease_scale + ", md_perc_effective_sleep_decrease_scale=" + md_perc_effective_sleep_decrease_scale +
				", md_wake_cnt_decrease_scale=" + md_wake_cnt_decrease_scale +
				", md_start_time_decrease_scale=" + md_start_time_decrease_scale +
				", md_fall_asleep_time_decrease_scale=" + md_fall_asleep_time_decrease_scale +
				", md_sleep_time_increase_scale=" + md_sleep_time_increase_scale +
				", md_sleep_time_decrease_scale=" + md_sleep_time_decrease_scale +
				", md_sleep_efficiency_decrease_scale=" + md_sleep_efficiency_decrease_scale +
				 "]";
	}

	/**
	 * This and the six scale setters that follow have no matching getters, so their values leave
	 * the object only through toString.
	 */
	public void setMdFallAsleepTimeDecreaseScale(short md_fall_asleep_time_decrease_scale) {
		this.md_fall_asleep_time_decrease_scale = md_fall_asleep_time_decrease_scale;
	}

	public void setMdPercEffectiveSleepDecreaseScale(short md_perc_effective_sleep_decrease_scale) {
		this.md_perc_effective_sleep_decrease_scale = md_perc_effective_sleep_decrease_scale;
	}

	public void setMdSleepEfficiencyDecreaseScale(short md_sleep_efficiency_decrease_scale) {
		this.md_sleep_efficiency_decrease_scale = md_sleep_efficiency_decrease_scale;
	}

	public void setMdSleepTimeDecreaseScale(short md_sleep_time_decrease_scale) {
		this.md_sleep_time_decrease_scale = md_sleep_time_decrease_scale;
	}

	public void setMdSleepTimeIncreaseScale(short md_sleep_time_increase_scale) {
		this.md_sleep_time_increase_scale = md_sleep_time_increase_scale;
	}

	public void setMdStartTimeDecreaseScale(short md_start_time_decrease_scale) {
		this.md_start_time_decrease_scale = md_start_time_decrease_scale;
	}

	public void setMdWakeCntDecreaseScale(short md_wake_cnt_decrease_scale) {
		this.md_wake_cnt_decrease_scale = md_wake_cnt_decrease_scale;
	}
}
