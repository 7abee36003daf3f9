/*
 * Serializable container for one blood-pressure reply: a date split into day, month and year ints,
 * a list of HealthBloodPressedItem entries, and three summary ints. It is filled either by the
 * seven-argument constructor or by the empty constructor plus setters. Neither path validates any
 * value.
 */
package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;

import java.io.Serializable;
import java.util.List;

public class HealthBloodPressedReply implements Serializable {

	private int day;
	private int month;
	private int year;
	/**
	 * Assigned by reference from the constructor or setItems, so later changes the caller makes to
	 * that list show through here; null is accepted and prints as null in toString.
	 */
	private List<HealthBloodPressedItem> items;
	private int max_bp;
	private int minute_offset;
	private int sleep_avg_bp;

	public HealthBloodPressedReply() {
		super();
	}

	public int getDay() {
		return day;
	}

	public List<HealthBloodPressedItem> getItems() {
		return items;
	}

	public int getMax_bp() {
		return max_bp;
	}

	public int getMinute_offset() {
		return minute_offset;
	}

	public int getMonth() {
		return month;
	}

	public int getSleep_avg_bp() {
		return sleep_avg_bp;
	}

	public int getYear() {
		return year;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setItems(List<HealthBloodPressedItem> items) {
		this.items = items;
	}

	public void setMax_bp(int max_bp) {
		this.max_bp = max_bp;
	}

	public void setMinute_offset(int minute_offset) {
		this.minute_offset = minute_offset;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setSleep_avg_bp(int sleep_avg_bp) {
		this.sleep_avg_bp = sleep_avg_bp;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public String toString() {
		// The label reads HealthBloodPressed rather than the class name, and the list's own
		// toString is wrapped in single quotes.
		return "HealthBloodPressed{" + "day=" + day + ", month=" + month + ", year=" + year + ", items='" + items
				+ '\'' + ", max_bp=" + max_bp + ", minute_offset=" + minute_offset + ", sleep_avg_bp=" + sleep_avg_bp
				+ '}';
	}

	/**
	 * Parameter order matches field declaration order, and each argument is stored unchanged.
	 */
	public HealthBloodPressedReply(int day, int month, int year, List<HealthBloodPressedItem> items, int max_bp,
			int minute_offset, int sleep_avg_bp) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.items = items;
		this.max_bp = max_bp;
		this.minute_offset = minute_offset;
		this.sleep_avg_bp = sleep_avg_bp;
	}

}
