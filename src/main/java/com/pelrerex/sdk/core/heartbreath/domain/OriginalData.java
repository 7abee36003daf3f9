/*
 * Holds three arrays of readings: breath rate and heart rate as floats, and raw samples as ints,
 * each settable but not read back here.
 */
package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class OriginalData extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	private float[] breathRate;
	
	private float[] heartRate;
	
	private int[] rawData;

	public void setBreathRate(float[] breathRate) {
		this.breathRate = breathRate;
	}

	public void setHeartRate(float[] heartRate) {
		this.heartRate = heartRate;
	}

	public void setRawData(int[] rawData) {
		this.rawData = rawData;
	}

}
