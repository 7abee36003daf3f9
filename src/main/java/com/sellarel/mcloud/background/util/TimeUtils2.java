package com.sellarel.mcloud.background.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time conversions for the recorder protocols. The devices count time in whole seconds from
 * 2000-01-01 00:00:00 UTC and carry it as an unsigned 32-bit value.
 */
public class TimeUtils2 {

	/** 2000-01-01 00:00:00 UTC in epoch milliseconds. */
	public static final long DEVICE_EPOCH = 946684800000L;

	/** Device seconds to epoch milliseconds. */
	public static long fromDeviceTime(int deviceTime) {
		return DEVICE_EPOCH + (deviceTime & 0xFFFFFFFFL) * 1000L;
	}

	/** Epoch milliseconds to device seconds. */
	public static int toDeviceTime(long millis) {
		return (int) ((millis - DEVICE_EPOCH) / 1000L);
	}

	/** Same conversion as fromDeviceTime, for values read from record headers. */
	public static long toEpochMillis(int timeValue) {
		return fromDeviceTime(timeValue);
	}

	/** Same conversion as toDeviceTime, for values written into request parameters. */
	public static int toTimeValue(long millis) {
		return toDeviceTime(millis);
	}

	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(millis));
	}
}
