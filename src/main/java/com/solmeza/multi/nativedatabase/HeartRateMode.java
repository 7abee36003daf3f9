/*
 * Holds a heart-rate monitoring mode number for one record id; HeartRateModeDao persists it with
 * dId as the primary key. The one-argument constructor leaves mode at 0.
 */
package com.solmeza.multi.nativedatabase;

/**
 * 心率监测的方式
 */
public class HeartRateMode {
	private long dId;
	private int mode;

	public HeartRateMode() {
	}

	public long getDId() {
		return dId;
	}

	public int getMode() {
		return mode;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		return "HeartRateMode [dId=" + dId + ", mode=" + mode + "]";
	}

	public HeartRateMode(long dId) {
		super();
		this.dId = dId;
	}

	public HeartRateMode(long dId, int mode) {
		super();
		this.dId = dId;
		this.mode = mode;
	}
	
	
}
