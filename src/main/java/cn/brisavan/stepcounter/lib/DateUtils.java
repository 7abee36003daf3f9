/*
 * Converts between epoch milliseconds and date strings through one shared SimpleDateFormat. Every
 * format or parse call applies its own pattern first. getCurrentDate uses a separate formatter
 * fixed to yyyy-MM-dd.
 */
package cn.brisavan.stepcounter.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date >>><<< String
 */
public class DateUtils {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat();

	/**
	 * 通过指定的模式格式化时间
	 */
	public static String formatDate(long millis, String pattern) {
		// The shared formatter keeps whichever pattern was applied last, so each call must apply
		// its own pattern before using it.
		DATE_FORMAT.applyPattern(pattern);
		return DATE_FORMAT.format(new Date(millis));
	}

	/**
	 * 通过指定的模式解析时间
	 */
	public static long parseDate(String dateStr, String pattern) {
		DATE_FORMAT.applyPattern(pattern);
		// If parsing throws a ParseException, the trace is printed and the result stays 0, the
		// epoch value.
		long result = 0;
		try {
			result = DATE_FORMAT.parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取当前时间 string
	 */
	public static String getCurrentDate() {
		long times_current = System.currentTimeMillis();
		Date currentTime = new Date(times_current);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(currentTime);
	}
}
