/*
 * Serializable record of a sleep reply: date parts, deep and light sleep counts and minutes, an
 * awake count, a total-minutes value, an end time split into hour and minute, and an ArrayList of
 * healthSleepItem entries. It is populated through the twelve-argument constructor or through
 * setters after the empty constructor. Nothing is computed: totalSleepMinutes is stored as given
 * and is not checked against deepSleepMinutes plus lightSleepMinutes.
 */
package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.healthSleepItem;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthSleepReply implements Serializable {

	private int awakeCount;
	private int day;
	private int deepSleepCount;
	private int deepSleepMinutes;
	/**
	 * Declared as ArrayList rather than List, so the constructor and setItems need an ArrayList
	 * instance; it is kept by reference and may be null.
	 */
	private ArrayList<healthSleepItem> items;
	private int lightSleepCount;
	private int lightSleepMinutes;
	private int month;
	/**
	 * The end time is held as two separate ints with no range check on either, so values such as
	 * 25 or 70 are stored unchanged.
	 */
	private int sleepEndedTimeH;
	private int sleepEndedTimeM;
	private int totalSleepMinutes;
	private int year;

	public HealthSleepReply() {
		super();
	}

	public int getAwakeCount() {
		return awakeCount;
	}

	public int getDay() {
		return day;
	}

	public int getDeepSleepCount() {
		return deepSleepCount;
	}

	public int getDeepSleepMinutes() {
		return deepSleepMinutes;
	}

	public ArrayList<healthSleepItem> getItems() {
		return items;
	}

	public int getLightSleepCount() {
		return lightSleepCount;
	}

	public int getLightSleepMinutes() {
		return lightSleepMinutes;
	}

	public int getMonth() {
		return month;
	}

	public int getSleepEndedTimeH() {
		return sleepEndedTimeH;
	}

	public int getSleepEndedTimeM() {
		return sleepEndedTimeM;
	}

	public int getTotalSleepMinutes() {
		return totalSleepMinutes;
	}

	public int getYear() {
		return year;
	}

	public void setAwakeCount(int awakeCount) {
		this.awakeCount = awakeCount;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setDeepSleepCount(int deepSleepCount) {
		this.deepSleepCount = deepSleepCount;
	}

	public void setDeepSleepMinutes(int deepSleepMinutes) {
		this.deepSleepMinutes = deepSleepMinutes;
	}

	public void setItems(ArrayList<healthSleepItem> items) {
		this.items = items;
	}

	public void setLightSleepCount(int lightSleepCount) {
		this.lightSleepCount = lightSleepCount;
	}

	public void setLightSleepMinutes(int lightSleepMinutes) {
		this.lightSleepMinutes = lightSleepMinutes;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setSleepEndedTimeH(int sleepEndedTimeH) {
		this.sleepEndedTimeH = sleepEndedTimeH;
	}

	public void setSleepEndedTimeM(int sleepEndedTimeM) {
		this.sleepEndedTimeM = sleepEndedTimeM;
	}

	public void setTotalSleepMinutes(int totalSleepMinutes) {
		this.totalSleepMinutes = totalSleepMinutes;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public String toString() {
		// The items list appears through its own toString inside single quotes; the other fields
		// are printed in alphabetical order.
		return "HealthSleepReply{" + "awakeCount=" + awakeCount + ", day=" + day + ", deepSleepCount="
				+ deepSleepCount + ", deepSleepMinutes=" + deepSleepMinutes + ", items='" + items + '\''
				+ ", lightSleepCount=" + lightSleepCount + ", lightSleepMinutes=" + lightSleepMinutes + ", month="
				+ month + ", sleepEndedTimeH=" + sleepEndedTimeH + ", sleepEndedTimeM=" + sleepEndedTimeM
				+ ", totalSleepMinutes=" + totalSleepMinutes + ", year=" + year + '}';
	}

	/**
	 * Arguments follow the alphabetical field order. All but items are ints, so a swapped pair
	 * like deepSleepCount and deepSleepMinutes compiles without error.
	 */
	public HealthSleepReply(int awakeCount, int day, int deepSleepCount, int deepSleepMinutes,
			ArrayList<healthSleepItem> items, int lightSleepCount, int lightSleepMinutes, int month, int sleepEndedTimeH,
			int sleepEndedTimeM, int totalSleepMinutes, int year) {
		this.awakeCount = awakeCount;
		this.day = day;
		this.deepSleepCount = deepSleepCount;
		this.deepSleepMinutes = deepSleepMinutes;
		this.items = items;
		this.lightSleepCount = lightSleepCount;
		this.lightSleepMinutes = lightSleepMinutes;
		this.month = month;
		this.sleepEndedTimeH = sleepEndedTimeH;
		this.sleepEndedTimeM = sleepEndedTimeM;
		this.totalSleepMinutes = totalSleepMinutes;
		this.year = year;
	}

	

}
