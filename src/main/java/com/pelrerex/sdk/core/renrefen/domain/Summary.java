/*
 * Holds the record count, start time and stop mode that HistoryData carries as its summary part.
 * recordCount and startTime have getters, while stopMode is visible only through toString.
 */
package com.pelrerex.sdk.core.renrefen.domain;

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
		// All fields are ints, so unset ones print 0 rather than null.
		return "Summary{" +
				"recordCount=" + recordCount +
				", startTime=" + startTime +
				", stopMode=" + stopMode +
				'}';
	}
}
