/*
 * Pairs two int readings, tempValue and normalValue. The only constructor sets both, and setters
 * can change them later. toString labels the object EarlyWarning rather than by its class name.
 */
package com.solmeza.multi.entity;

public class EarlyWarn {
	private int tempValue = 0;
	private int normalValue = 0;
	
	public EarlyWarn(int tempValue, int normalValue) {
		this.tempValue = tempValue;
		this.normalValue = normalValue;
	}

	public int getNormalValue() {
		return normalValue;
	}

	public int getTempValue() {
		return tempValue;
	}

	public void setNormalValue(int normalValue) {
		this.normalValue = normalValue;
	}

	public void setTempValue(int tempValue) {
		this.tempValue = tempValue;
	}

	@Override
	public String toString() {
		return "EarlyWarning{" + "tempValue=" + tempValue + ", normalValue=" + normalValue + '}';
	}
}
