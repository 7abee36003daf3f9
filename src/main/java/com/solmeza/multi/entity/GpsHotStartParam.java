/*
 * Holds hot-start parameters as scaled integers. The setters take doubles and store fixed-point
 * ints, while the getters return those scaled ints, so a value read back is not the value passed
 * in.
 */
package com.solmeza.multi.entity;

public class GpsHotStartParam {
	private int tcxo_offset = 200;
	private int longitude = 0;
	private int latitude = 0;
	private int altitude = 0;

	public int getAltitude() {
		return altitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public int getTcxo_offset() {
		return tcxo_offset;
	}

	public void setAltitude(double altitude) {
		// Scales by 10 and truncates toward zero: 12.34 becomes 123, and -0.05 becomes 0.
		this.altitude = (int) (altitude * 10);
	}

	public void setLatitude(double latitude) {
		// Scales by 10^6 and truncates toward zero: 31.2304567 gives 31230456.7, stored as
		// 31230456.
		this.latitude = (int) (latitude * Math.pow(10, 6));
	}

	public void setLongitude(double longitude) {
		this.longitude = (int) (longitude * Math.pow(10, 6));
	}

	public void setTcxo_offset(int tcxo_offset) {
		// A negative offset is silently ignored, keeping the previous value, which is 200 on a
		// fresh instance.
		if (tcxo_offset >= 0) {
			this.tcxo_offset = tcxo_offset;
		}
	}

	@Override
	public String toString() {
		return "GpsHotStartParam{" + "tcxo_offset=" + tcxo_offset + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", altitude=" + altitude + '}';
	}

}
