/*
 * Holds one glucose reading as a plain mutable bean with an index, a value and a time, each
 * readable and writable, plus a toString for logs.
 */
package com.telnovan.diebetes;

import java.util.Date;

/**
 * One stored glucose record. value is in hundredths of mmol/L (567 = 5.67 mmol/L).
 */
public class DiebetesPlusData {
	private int index;
	/**
	 * Boxed, so a record can carry no value; getValue then returns null, and unboxing that to int
	 * throws NullPointerException.
	 */
	private Integer value;
	private Date time;

	public DiebetesPlusData() {
	}

	/**
	 * Stores the arguments as given, with no range or null checks.
	 */
	public DiebetesPlusData(int index, Integer value, Date time) {
		this.index = index;
		this.value = value;
		this.time = time;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "DiebetesPlusData [index=" + index + ", value=" + value + ", time=" + time + "]";
	}
}
