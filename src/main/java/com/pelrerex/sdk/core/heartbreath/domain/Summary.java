/*
 * Holds a record count, a start time and a stop mode, and only the first two have getters. It
 * matches the renrefen Summary field for field, but it is a distinct type, so neither can be
 * passed where the other is expected.
 */
package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class Summary extends BaseBean {
	private static final long serialVersionUID = 1L;

	private int recordCount;

	private int startTime;

	private int stopMode;

	public int getRecordCount() {
		return recordCount;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setStopMode(int stopMode) {
		this.stopMode = stopMode;
	}
	
	@Override
	public String toString() {
		// The output begins "Summary{," with a leading comma before recordCount, unlike the
		// renrefen Summary.
		return "Summary{" +
				", recordCount=" + recordCount +
				", startTime=" + startTime +
				", stopMode=" + stopMode +
				'}';
	}
}
