/*
 * Pairs one HealthSport's daily totals with a list of HealthSportItem entries.
 */
package com.solmeza.multi.nativedatabase;

import java.util.ArrayList;

public class HealthSportAndItems extends HealthSport {

	public ArrayList<HealthSportItem> items;

	public HealthSportAndItems() {
		
	}

	

	@Override
	public String toString() {
		return "HealthSportAndItems [items=" + items + "]";
	}

	/**
	 * Copies the year, month and day, the four totals, startTime and timeSpace from sport; the id,
	 * upload flag and date stay at their defaults, and items stays null.
	 */
	public HealthSportAndItems(HealthSport sport) {
		this.year = sport.year;
		this.month = sport.month;
		this.day = sport.day;
		this.totalStepCount = sport.totalStepCount;
		this.totalCalory = sport.totalCalory;
		this.totalDistance = sport.totalDistance;
		this.totalActiveTime = sport.totalActiveTime;
		this.startTime = sport.startTime;
		this.timeSpace = sport.timeSpace;
	}

}
