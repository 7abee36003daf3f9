/*
 * Holds a sleep status byte and a wake-up status byte, set through setters and shown only in
 * toString.
 */
package com.pelrerex.sdk.core.renrefen.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class SleepStatus extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Both bytes are signed, so a value of 0xFF prints as -1.
	 */
	private byte sleepStatus;

	private byte wakeupStatus;
	
	public void setSleepStatus(byte sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public void setWakeupStatus(byte wakeupStatus) {
		this.wakeupStatus = wakeupStatus;
	}

	@Override
	public String toString() {
		return "SleepStatus [sleepStatus=" + sleepStatus + ", wakeupStatus=" + wakeupStatus + "]";
	}

}
