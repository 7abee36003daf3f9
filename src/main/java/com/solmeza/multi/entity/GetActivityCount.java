/*
 * Carries an activity count set at construction and a gps_count. The only constructor takes just
 * count, so gps_count stays 0 until setGps_count is called.
 */
package com.solmeza.multi.entity;

public class GetActivityCount {

	private int count;
	private int gps_count;
	

	public GetActivityCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public int getGps_count() {
		return gps_count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGps_count(int gps_count) {
		this.gps_count = gps_count;
	}
	
	@Override
	public String toString() {
		return "GetActivityCount{" + "count=" + count + ", gps_count=" + gps_count + '}';
	}

}
