/*
 * Holds one row of the UP_HAND_GESTRUE table: the key dId, an on/off flag and an int showSecond,
 * exposed both as public fields and through getters and setters. The no-argument constructor
 * leaves dId 0, onOff false and showSecond 0.
 */
package com.solmeza.multi.nativedatabase;

/**
 * 
 *         Primary entity "UP_HAND_GESTRUE".
 */
public class UpHandGestrue {

	public long dId;
	public boolean onOff;
	public int showSecond;
	public UpHandGestrue() {
	}

	public UpHandGestrue(long dId) {
		this.dId = dId;
	}

	public UpHandGestrue(long dId, boolean onOff, int showSecond) {
		this.dId = dId;
		this.onOff = onOff;
		this.showSecond = showSecond;
	}

	public long getDId() {
		return dId;
	}

	/** Not-null value. */
	public boolean getOnOff() {
		return onOff;
	}

	public void setOnOff(boolean onOff) {
		this.onOff = onOff;
	}


	public int getShowSecond() {
		return showSecond;
	}

	public void setShowSecond(int showSecond) {
		this.showSecond = showSecond;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	@Override
	public String toString() {
		return "UpHandGestrue [dId=" + dId + ", onOff=" + onOff
				+ ", showSecond=" + showSecond + "]";
	}

}
