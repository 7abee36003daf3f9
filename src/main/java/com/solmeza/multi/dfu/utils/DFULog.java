/*
 * Both e and i build the same timestamped, tagged line and hand it to LogUtil, which writes it to
 * ota.log under the Ota subfolder of its log path, so the two levels look the same in the output.
 */
package com.solmeza.multi.dfu.utils;

import com.solmeza.multi.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DFULog {
	public static final String OTAPath = LogUtil.LOG_PATH + "/Ota";
	public static final String OTALog = "ota.log";
	public static void e(String tag, String message) {
		writeToFile(tag, message);
	}

	private static final String FILE_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";

	/**
	 * Generates the date-time info YYYY-MM-DD HH:MM:SS.SSS with time zone offset for the log entry
	 * 
	 * @return YYYY-MM-DD HH:MM:SS.SSSZ string
	 */
	synchronized private static String getLogTimeString() {
		final Date now = Calendar.getInstance().getTime();
		synchronized (DFULog.class) {
			// A new formatter is made on each call because SimpleDateFormat keeps mutable state;
			// the default locale affects the digits, and Z prints an offset such as +0100.
			final SimpleDateFormat dateFormat = new SimpleDateFormat(FILE_TIMESTAMP_PATTERN, Locale.getDefault());
			return dateFormat.format(now);
		}
	}

	public static void i(String tag, String message) {
		writeToFile(tag, message);
	}

	private static void writeToFile(String tag, String message) {
		StringBuilder builder = new StringBuilder();
		// Line layout: four spaces, bracketed time, eight spaces, bracketed tag, four spaces, then
		// the message.
		builder.append("    [");
		builder.append(getLogTimeString());
		builder.append("]        [");
		builder.append(tag);
		builder.append("]    ");
		builder.append(message);
		LogUtil.writeLogInfotoFile(OTAPath, builder.toString(), OTALog);
	}

}
