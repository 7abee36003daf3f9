/*
 * Holds a sleep record as plain values: the key dId, an upload flag, a sleepDataId, the calendar
 * day as year, month and day, the end time as hour and minute, total minutes, light and deep sleep
 * counts and minutes, an awake count and a Date. Because the class is Serializable, the whole
 * object, Date included, can be written through Java serialization. The no-argument constructor
 * leaves every number 0, isUpload false and date null; the long constructor fills all fifteen
 * fields in one call. All fields but date are public, so they can be set without the setters.
 */
package com.solmeza.multi.nativedatabase;

import java.io.Serializable;
import java.util.Date;

public class healthSleep implements Serializable {

	/**
	 * Fixed at 1, so the stream's version check does not change when fields are added or removed;
	 * fields missing from a stream take default values when it is read.
	 */
	private static final long serialVersionUID = 1L;
	public long dId;
	public boolean isUpload;
	public long sleepDataId;
	public int year;
	public int month;
	public int day;
	public int sleepEndedTimeH;
	public int sleepEndedTimeM;
	public int totalSleepMinutes;
	public int lightSleepCount;
	public int deepSleepCount;
	public int awakeCount;
	public int lightSleepMinutes;
	public int deepSleepMinutes;
	/**
	 * The only private field, reached only through getDate and setDate.
	 */
	private Date date;

	public healthSleep() {
	}

	public int getAwakeCount() {
		return this.awakeCount;
	}

	public long getDId() {
		return this.dId;
	}

	/**
	 * Returns the stored Date object itself, so changing it through the result also changes this
	 * record.
	 */
	public Date getDate() {
		return date;
	}

	public int getDay() {
		return day;
	}

	public int getDeepSleepCount() {
		return this.deepSleepCount;
	}

	public int getDeepSleepMinutes() {
		return this.deepSleepMinutes;
	}

	public boolean getIsUpload() {
		return this.isUpload;
	}

	public int getLightSleepCount() {
		return this.lightSleepCount;
	}

	public int getLightSleepMinutes() {
		return this.lightSleepMinutes;
	}

	public int getMonth() {
		return month;
	}

	public long getSleepDataId() {
		return this.sleepDataId;
	}

	public int getSleepEndedTimeH() {
		return this.sleepEndedTimeH;
	}

	public int getSleepEndedTimeM() {
		return this.sleepEndedTimeM;
	}

	public int getTotalSleepMinutes() {
		return this.totalSleepMinutes;
	}

	public int getYear() {
		return year;
	}

	public void setAwakeCount(int awakeCount) {
		this.awakeCount = awakeCount;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	public void setDate(Date date) {
		this.date = date;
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

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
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

	public void setSleepDataId(long sleepDataId) {
		this.sleepDataId = sleepDataId;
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

	/**
	 * Lists every field, with date shown through Date.toString, or as the text null when date is
	 * null.
	 */
	@Override
	public String toString() {
		return "healthSleep [dId=" + dId + ", isUpload=" + isUpload
				+ ", sleepDataId=" + sleepDataId + ", year=" + year
				+ ", month=" + month + ", day=" + day + ", sleepEndedTimeH="
				+ sleepEndedTimeH + ", sleepEndedTimeM=" + sleepEndedTimeM
				+ ", totalSleepMinutes=" + totalSleepMinutes
				+ ", lightSleepCount=" + lightSleepCount + ", deepSleepCount="
				+ deepSleepCount + ", awakeCount=" + awakeCount
				+ ", lightSleepMinutes=" + lightSleepMinutes
				+ ", deepSleepMinutes=" + deepSleepMinutes + ", date=" + date
				+ "]";
	}

	/**
	 * Arguments follow the field order of the class, with date last.
	 */
	public healthSleep(long dId, boolean isUpload, long sleepDataId, int year,
			int month, int day, int sleepEndedTimeH, int sleepEndedTimeM,
			int totalSleepMinutes, int lightSleepCount, int deepSleepCount,
			int awakeCount, int lightSleepMinutes, int deepSleepMinutes,
			Date date) {
		this.dId = dId;
		this.isUpload = isUpload;
		this.sleepDataId = sleepDataId;
		this.year = year;
		this.month = month;
		this.day = day;
		this.sleepEndedTimeH = sleepEndedTimeH;
		this.sleepEndedTimeM = sleepEndedTimeM;
		this.totalSleepMinutes = totalSleepMinutes;
		this.lightSleepCount = lightSleepCount;
		this.deepSleepCount = deepSleepCount;
		this.awakeCount = awakeCount;
		this.lightSleepMinutes = lightSleepMinutes;
		this.deepSleepMinutes = deepSleepMinutes;
		// The Date is stored by reference, not copied, so the caller and this record share one
		// object.
		this.date = date;
	}

}
