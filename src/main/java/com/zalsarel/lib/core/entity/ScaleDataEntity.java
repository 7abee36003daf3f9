/*
 * Holds one scale reading: weight, impedance, power percentage, a timestamp and an optional device
 * name. The four-argument constructor fills everything but the device name, and toString prints
 * the values with the timestamp rendered through java.sql.Date.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;
import java.sql.Date;

/**
 * An entity to represent the data which read from the Scale Device
 */
public class ScaleDataEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	  private String  deviceName;
	  /**
	   * Treated as milliseconds, since toString passes it straight to the java.sql.Date
	   * constructor.
	   */
	  private long    utcTime;

	  // The measured weight in   kg
	  private double  weight;

	  // The impedance of the weight
	  private double  impedance;

	  // The percentage value of power
	  private double instantPower;

	  public ScaleDataEntity() {
	  }

	public ScaleDataEntity(double weight, double impedance, long date,
			double instantPower) {
		this.weight = weight;
		this.impedance = impedance;
		this.utcTime = date;
		this.instantPower = instantPower;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public double getImpedance() {
		return impedance;
	}
	
	public double getInstantPower() {
		return instantPower;
	}

	public long getUtcTime() {
		return utcTime;
	}

	public double getWeight() {
		return weight;
	}

	public long getWeightInGram() {
		// Scales kilograms to grams; the long cast truncates toward zero, so 72.3456 kg gives
		// 72345 g.
		double grams = (this.weight * 1000);
		return (long) grams;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setImpedance(double impedance) {
		this.impedance = impedance;
	}

	public void setInstantPower(double instantPower) {
		this.instantPower = instantPower;
	}

	public void setUtcTime(long date) {
		this.utcTime = date;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
	
	@Override
	public String toString() {
		// Appends a percent sign after instantPower; java.sql.Date.toString prints only the date
		// part, in the default time zone.
		return " weight => " + weight + ", \n impedance => " + impedance
				+ ", \n instantPower => " + instantPower + "%, \n utcTime => "
				+ new Date(utcTime).toString();
	}
}
