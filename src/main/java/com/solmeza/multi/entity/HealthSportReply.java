/*
 * Serializable record of a sport reply. It holds date parts as ints plus a separate
 * java.util.Date, a list of HealthSportItem entries, four totals, a start time and timeSpace. The
 * int date and the Date object are set independently, so nothing keeps them consistent. Instances
 * come from the eleven-argument constructor or the empty constructor followed by setters.
 */
package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.HealthSportItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HealthSportReply implements Serializable {
	private int day;
	private int month;
	private int year;
	private List<HealthSportItem> items;
	private int totalStepCount;
	private int totalCalory;
	private int totalDistance;
	private int totalActiveTime;
	private int startTime;
	private int timeSpace;
    /**
     * java.util.Date is mutable and is stored by reference, so later changes to the caller's Date
     * object alter this reply as well.
     */
    private Date date;
    
    public HealthSportReply(){
    	
    }

	public Date getDate() {
		return date;
	}

	public int getDay() {
		return day;
	}

	public List<HealthSportItem> getItems() {
		return items;
	}

	public int getMonth() {
		return month;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getTimeSpace() {
		return timeSpace;
	}

	public int getTotalActiveTime() {
		return totalActiveTime;
	}

	public int getTotalCalory() {
		return totalCalory;
	}

	public int getTotalDistance() {
		return totalDistance;
	}

	public int getTotalStepCount() {
		return totalStepCount;
	}

	public int getYear() {
		return year;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setItems(List<HealthSportItem> items) {
		this.items = items;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setTimeSpace(int timeSpace) {
		this.timeSpace = timeSpace;
	}

	public void setTotalActiveTime(int totalActiveTime) {
		this.totalActiveTime = totalActiveTime;
	}

	/**
	 * Writes totalCalory despite the differently named parameter; the value is stored unchanged.
	 */
	public void setTotalCalory(int totalGps) {
		this.totalCalory = totalGps;
	}

	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setTotalStepCount(int totalStepCount) {
		this.totalStepCount = totalStepCount;
	}

	public void setYear(int year) {
		this.year = year;
	}
	

	@Override
	public String toString() {
		// Unlike the other reply classes, items is printed without surrounding quotes, and date
		// appears through Date.toString, or null if unset.
		return "HealthSportReply{" + "day=" + day + ", month=" + month + ", year=" + year + ", items=" + items
				+ ", totalStepCount=" + totalStepCount + ", totalCalory=" + totalCalory + ", totalDistance="
				+ totalDistance + ", totalActiveTime=" + totalActiveTime + ", startTime=" + startTime + ", timeSpace="
				+ timeSpace + ", date=" + date + '}';
	}

	/**
	 * Order is day, month, year, items, the four totals, startTime, timeSpace, then date. Every
	 * value is assigned as given, with no check that date matches day, month and year.
	 */
	public HealthSportReply(int day, int month, int year, List<HealthSportItem> items, int totalStepCount,
			int totalCalory, int totalDistance, int totalActiveTime, int startTime, int timeSpace, Date date) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.items = items;
		this.totalStepCount = totalStepCount;
		this.totalCalory = totalCalory;
		this.totalDistance = totalDistance;
		this.totalActiveTime = totalActiveTime;
		this.startTime = startTime;
		this.timeSpace = timeSpace;
		this.date = date;
	}
	
	
	
}
