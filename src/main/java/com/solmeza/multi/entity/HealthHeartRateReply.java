/*
 * Serializable holder for a heart-rate reply: date parts, a start time, a list of
 * HealthHeartRateItem entries, silentHeart, and three pairs of a minute count with a threshold
 * (aerobic, burn_fat, limit). Callers build it with the twelve-argument constructor or with the
 * empty constructor and setters. No field is checked or derived, so the minute totals need not
 * agree with the item list.
 */
package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.HealthHeartRateItem;

import java.io.Serializable;
import java.util.List;

public class HealthHeartRateReply implements Serializable {

	/**
	 * Each *_mins field and its *_threshold partner are independent ints; nothing ties a minutes
	 * value to its threshold or orders the three thresholds.
	 */
	private int aerobic_mins;
	private int aerobic_threshold;
	private int burn_fat_mins;
	private int burn_fat_threshold;
	private int day;
	/**
	 * Held by reference as passed in; may be null, which toString prints as null inside quotes.
	 */
	private List<HealthHeartRateItem> items;
	private int limit_mins;
	private int limit_threshold;
	private int month;
	private int silentHeart;
	private int startTime;
	private int year;

	public HealthHeartRateReply() {
		super();
	}

	public int getAerobic_mins() {
		return aerobic_mins;
	}

	public int getAerobic_threshold() {
		return aerobic_threshold;
	}

	public int getBurn_fat_mins() {
		return burn_fat_mins;
	}

	public int getBurn_fat_threshold() {
		return burn_fat_threshold;
	}

	public int getDay() {
		return day;
	}

	public List<HealthHeartRateItem> getItems() {
		return items;
	}

	public int getLimit_mins() {
		return limit_mins;
	}

	public int getLimit_threshold() {
		return limit_threshold;
	}

	public int getMonth() {
		return month;
	}

	public int getSilentHeart() {
		return silentHeart;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getYear() {
		return year;
	}

	public void setAerobic_mins(int aerobic_mins) {
		this.aerobic_mins = aerobic_mins;
	}

	public void setAerobic_threshold(int aerobic_threshold) {
		this.aerobic_threshold = aerobic_threshold;
	}

	public void setBurn_fat_mins(int burn_fat_mins) {
		this.burn_fat_mins = burn_fat_mins;
	}

	public void setBurn_fat_threshold(int burn_fat_threshold) {
		this.burn_fat_threshold = burn_fat_threshold;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setItems(List<HealthHeartRateItem> items) {
		this.items = items;
	}

	public void setLimit_mins(int limit_mins) {
		this.limit_mins = limit_mins;
	}

	public void setLimit_threshold(int limit_threshold) {
		this.limit_threshold = limit_threshold;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setSilentHeart(int silentHeart) {
		this.silentHeart = silentHeart;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public String toString() {
		// The items list is printed through its own toString, wrapped in single quotes.
		return "HealthHeartRateReply{" + "aerobic_mins=" + aerobic_mins + ", aerobic_threshold=" + aerobic_threshold
				+ ", burn_fat_mins=" + burn_fat_mins + ", burn_fat_threshold=" + burn_fat_threshold + ", day=" + day
				+ ", items='" + items + '\'' + ", limit_mins=" + limit_mins + ", limit_threshold=" + limit_threshold
				+ ", month=" + month + ", silentHeart=" + silentHeart + ", startTime=" + startTime + ", year=" + year
				+ '}';
	}

	/**
	 * Parameters follow the alphabetical field order rather than grouping by meaning. Since every
	 * argument except items is an int, two swapped positions such as aerobic_mins and
	 * aerobic_threshold still compile. Each value is stored as given.
	 */
	public HealthHeartRateReply(int aerobic_mins, int aerobic_threshold, int burn_fat_mins, int burn_fat_threshold,
			int day, List<HealthHeartRateItem> items, int limit_mins, int limit_threshold, int month, int silentHeart,
			int startTime, int year) {
		this.aerobic_mins = aerobic_mins;
		this.aerobic_threshold = aerobic_threshold;
		this.burn_fat_mins = burn_fat_mins;
		this.burn_fat_threshold = burn_fat_threshold;
		this.day = day;
		this.items = items;
		this.limit_mins = limit_mins;
		this.limit_threshold = limit_threshold;
		this.month = month;
		this.silentHeart = silentHeart;
		this.startTime = startTime;
		this.year = year;
	}

}
