/*
 * Mutable holder for one scale history record (weight, impedance values, mode, power, sequence and
 * a seconds-based timestamp), exposed through plain getters and setters. toString uses reflection
 * to print every declared field except the timestamp. It then appends the raw timestamp and that
 * timestamp formatted as a local date-time.
 */
package com.zalsarel.lib.core.response.entity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 历史数据类。
 * 
 */
public class HistoryRecord {
	private byte dataSequence;
	private int impediance;
	private int scaleImpFlag;
	private int scaleMode;
	private int scalePower;
	private int utcTimeStamp;
	private int weight;

	/**
	 * A new formatter is made on every call in the default time zone, because SimpleDateFormat
	 * instances are not thread-safe to share.
	 */
	static SimpleDateFormat getSimpleDateFormat(String pattern) {
		SimpleDateFormat formater = new SimpleDateFormat();
		formater.applyPattern(pattern);
		formater.setTimeZone(TimeZone.getDefault());

		return formater;
	}

	/**
	 * Full date and time, including seconds.
	 * 
	 * @example 2011-10-27 10:35:26
	 */
	static String toYYMDHM(long utcMillisecond) {
		// Takes milliseconds, not seconds; toString converts before calling.
		return getSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
				utcMillisecond);
	}

	public byte getDataSequence() {
		return dataSequence;
	}

	public int getImpediance() {
		return impediance;
	}

	public int getScaleImpFlag() {
		return scaleImpFlag;
	}

	public int getScaleMode() {
		return scaleMode;
	}

	public int getScalePower() {
		return scalePower;
	}

	public int getUtcTimeStamp() {
		return utcTimeStamp;
	}

	public int getWeight() {
		return weight;
	}

	public void setDataSequence(byte dataSequence) {
		this.dataSequence = dataSequence;
	}

	public void setImpediance(int impediance) {
		this.impediance = impediance;
	}

	public void setScaleImpFlag(int scaleImpFlag) {
		this.scaleImpFlag = scaleImpFlag;
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
	}

	public void setScalePower(int scalePower) {
		this.scalePower = scalePower;
	}

	public void setUtcTimeStamp(int utcTimeStamp) {
		this.utcTimeStamp = utcTimeStamp;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		try {
			StringBuilder builder = new StringBuilder();
			// getDeclaredFields on the runtime class lists only the fields declared by that exact
			// class. If reading a field throws IllegalAccessException, the catch blocks fall back
			// to Object.toString.
			Field[] fields = this.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				// The timestamp is skipped here so that it can be printed last, next to its
				// formatted form.
				if (f.getName().equalsIgnoreCase("utcTimeStamp"))
					continue;
				Object obj = f.get(this);
				builder.append("\n").append(f.getName()).append(": ")
						.append(String.valueOf(obj));
			}
			builder.append("\n").append("utcTimeStamp").append(": ")
					.append(utcTimeStamp);
			// utcTimeStamp holds seconds, so it is scaled to milliseconds first: 1319711726
			// becomes 1319711726000.
			String timePretty = toYYMDHM(TimeUnit.SECONDS.toMillis(utcTimeStamp));
			builder.append("\n").append("utcTimeStamp fmt").append(": ")
					.append(timePretty);
			return builder.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Reached only when reflection fails; returns the default class-name-and-hash string.
		return super.toString();
	}

}
