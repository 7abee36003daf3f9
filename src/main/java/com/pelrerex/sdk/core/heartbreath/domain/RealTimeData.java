/*
 * Holds one real-time reading: heart and breath rates as shorts, a status byte with an int status
 * value, and sleep and wake flags. Only the two flags can be read back through getters; everything
 * else appears only in the toString text.
 */
package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class RealTimeData extends BaseBean {

	private static final long serialVersionUID = 1L;

	private short heartRate;

	private short breathRate;
	
	/**
	 * byte is signed, so any value from 128 up prints as a negative in toString; for example, 0xC8
	 * prints as -56.
	 */
	private byte status;
	
	private int statusValue;
	
	private int sleepFlag;
	
	private int wakeFlag;

	public int getSleepFlag() {
		return sleepFlag;
	}

	public int getWakeFlag() {
		return wakeFlag;
	}

	public void setBreathRate(short breathRate) {
		this.breathRate = breathRate;
	}

	public void setHeartRate(short heartRate) {
		this.heartRate = heartRate;
	}

	public void setSleepFlag(int sleepFlag) {
		this.sleepFlag = sleepFlag;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setStatusValue(int statusValue) {
		this.statusValue = statusValue;
	}

	public void setWakeFlag(int wakeFlag) {
		this.wakeFlag = wakeFlag;
	}

	@Override
	public String toString() {
		// The text is labelled RealTimeBean, not RealTimeData, so log searches must use that
		// label.
		return "RealTimeBean [heartRate=" + heartRate + ", breathRate="
				+ breathRate + ", status=" + status + ", statusValue="
				+ statusValue + ", sleepFlag=" + sleepFlag + ", wakeFlag="
				+ wakeFlag + "]";
	}

}
