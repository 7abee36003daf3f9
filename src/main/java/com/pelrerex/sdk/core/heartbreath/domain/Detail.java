package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

import java.util.Arrays;

/**
 * Per-record arrays of one recorded night (one record a minute): breath rate, heart rate, bed
 * status, movement amplitude, breath amplitude and wake flag, stored by reference. prepare()
 * derives the two algorithm features from them: feature1 is the bed status and feature2 the
 * movement amplitude.
 */
public class Detail extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * The arrays are kept by reference, so a caller that changes one after setting it changes this
	 * Detail.
	 */
	private int[] breathRate;
	private int[] heartRate;
	private int[] status;
	private int[] statusValue;
	private int[] breathAmp;
	private int[] wakeFlag;
	private int[] feature1;
	private int[] feature2;

	/** Builds the feature arrays; run before reading them. */
	public void prepare() {
		// The feature arrays are the status and statusValue arrays themselves, not copies. A null
		// source gives an empty array, so after prepare() the feature getters never return null.
		// Before prepare() they do.
		feature1 = status != null ? status : new int[0];
		feature2 = statusValue != null ? statusValue : new int[0];
	}

	public int[] getBreathRate() {
		return breathRate;
	}

	public void setBreathRate(int[] breathRate) {
		this.breathRate = breathRate;
	}

	public int[] getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int[] heartRate) {
		this.heartRate = heartRate;
	}

	public int[] getStatus() {
		return status;
	}

	public void setStatus(int[] status) {
		this.status = status;
	}

	public int[] getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(int[] statusValue) {
		this.statusValue = statusValue;
	}

	public int[] getBreathAmp() {
		return breathAmp;
	}

	public void setBreathAmp(int[] breathAmp) {
		this.breathAmp = breathAmp;
	}

	public int[] getWakeFlag() {
		return wakeFlag;
	}

	public void setWakeFlag(int[] wakeFlag) {
		this.wakeFlag = wakeFlag;
	}

	public int[] getFeature1() {
		return feature1;
	}

	public int[] getFeature2() {
		return feature2;
	}

	@Override
	public String toString() {
		// Only the status array is printed. The other arrays are left out.
		return "Detail [status=" + Arrays.toString(status) + "]";
	}
}
