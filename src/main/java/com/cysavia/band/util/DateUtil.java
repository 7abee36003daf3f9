/*
 * Converts between epoch-second doubles, Calendar and Date objects, formatted strings and 7-byte
 * time records. Doubles hold seconds with a millisecond fraction; they are multiplied by 1000 and
 * truncated to long on the way in, and divided by 1000.0 on the way out. Parsing goes either
 * through stringToDate, which builds a new formatter per call, or through the shared formatter
 * fields, whose users are all static synchronized methods and so share the DateUtil class lock.
 * Every conversion uses the default time zone and locale.
 */
package com.cysavia.band.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Index 0 is Monday and index 6 is Sunday, while Calendar.DAY_OF_WEEK numbers Sunday as 1, so
	 * a caller must remap before indexing.
	 */
	public static final String[] weekdayDesc = { "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六", "星期日" };
	public static final String[] weekdayDescInFlok = { "周一", "周二", "周三", "周四",
			"周五", "周六", "周日" };
	/**
	 * Pads to at least two digits, so 7 prints as 07 and 12 as 12.
	 */
	public static final DecimalFormat DF = new DecimalFormat("00");
	/**
	 * The shared SimpleDateFormat fields below hold mutable parse state, so the methods that use
	 * them are synchronized.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat SDF_YM = new SimpleDateFormat("yyyy年MM月");
	private static final SimpleDateFormat SDF_YMD_HM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private static final SimpleDateFormat SDF_YMD_HM2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	
	private static final SimpleDateFormat SDF_YMD = new SimpleDateFormat("yyyy-MM-dd");

	private static final SimpleDateFormat SDF_CY_YMD = new SimpleDateFormat("yyyyMMdd");
	
	private static final SimpleDateFormat SDF_YMD_CH = new SimpleDateFormat("yyyy年MM月dd日");

	private static final SimpleDateFormat SDF_MD_CH = new SimpleDateFormat("MM月dd日");


	public static String timeSec2ChineseStr(Calendar c1) {
		return new SimpleDateFormat("yyyy.MM.dd").format(c1.getTime());

	}

	public static String timeDouble2ChineseStr(double dTime) {
		Calendar c1 = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// The cast to long truncates, so 1.2345 seconds becomes 1234 ms and any sub-millisecond
		// part is dropped.
		return sdf.format(Long.valueOf((long) (dTime * 1000)));
	}

	public static String timeDouble2HMSStr(double dTime) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis((long) (dTime * 1000));
		return getDateFormatHhMmSs(c1);
	}

	public static String timeDouble2StrAll(double dTime, String formatDate) {
		long time = Double.valueOf((1000 * dTime)).longValue();

		return new SimpleDateFormat(formatDate).format(Long.valueOf(time));
	}

	public static String timeDouble2Str(double dTime) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis((long) (dTime * 1000));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return getDateFormateYyyyMmDdHhMmSs(c1);
	}

	public static long timeStr2L(String dTime) {
		// Returns milliseconds, unlike timeStr2D and timeStr2D2, which return seconds; 0 marks a
		// string that did not parse.
		Date d = stringToDate(dTime, "yyyy-MM-dd HH:mm:ss");
		if (d != null)
			return d.getTime();
		else
			return 0;
	}

	public static double timeStr2D(String dTime) {
		// DateFormat.parse ignores text after the pattern is matched, so a time such as 10:30:45
		// parses here as 10:30; timeStr2D2 keeps the seconds.
		Date d = stringToDate(dTime, "yyyy-MM-dd HH:mm");
		if (d != null)
			return d.getTime() / 1000.0;
		else
			return 0;
	}

	public static double timeStr2D2(String dTime) {
		Date d = stringToDate(dTime, "yyyy-MM-dd HH:mm:ss");
		if (d != null)
			return d.getTime() / 1000.0;
		else
			return 0;
	}

	/**
	 * An unparseable timeStr gives 0, as the sibling methods do.
	 */
	public static double timeStrAddSec(String timeStr,int second){
		Date d = stringToDate(timeStr, "yyyy-MM-dd HH:mm:ss");
		if (d == null)
			return 0;
		Calendar cal=Calendar.getInstance();
		cal.setTime(d);
		// Calendar.add carries into larger fields, so 23:59:50 plus 15 seconds gives 00:00:05 of
		// the next day, and a negative count moves back.
		cal.add(Calendar.SECOND,second);
		return cal.getTimeInMillis()/1000.0;
	}
	
	// String转Date
	public static Date stringToDate(String timeStr, String format) {
		DateFormat df = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = df.parse(timeStr);
		} catch (ParseException e) {
			// A bad string prints the trace and yields null, which the timeStr2* methods turn into
			// 0.
			e.printStackTrace();
			date = null;
		}
		return date;
	}

	public static String doubleChangeTime(Double d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tt = sdf.format(new Date((long) (d * 1000)));
		return tt.toString();
	}

	// 获取当前日期 年
	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	// 获取当前日期 月
	public static int getCurrentMonth() {
		// Calendar.MONTH is zero-based, so adding 1 gives the usual 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static String getYearMonthStr(Calendar c) {

		return new StringBuilder().append(c.get(Calendar.YEAR)).append("年")
				.append(c.get(Calendar.MONTH) + 1).append("月").toString();
	}

	public static String getMonthDayStr(Calendar c) {

		return new StringBuilder().append(c.get(Calendar.MONTH) + 1).append(".")
				.append(c.get(Calendar.DAY_OF_MONTH)).toString();
	}

	public static String getCalendarStr(Calendar c) {

		// Unlike getMonthDayStr, month and day go through DF, so the seventh of March ends in
		// .03.07 rather than 3.7.
		return new StringBuilder().append(c.get(Calendar.YEAR)).append(".").append(DF.format(c.get(Calendar.MONTH) + 1))
				.append(".").append(DF.format(c.get(Calendar.DAY_OF_MONTH))).toString();
	}

	public static synchronized String getDateFormateYyyyMmDd_ch(Calendar c) {
		return SDF_YMD_CH.format(c.getTime());
	}

	
	public static synchronized String getDateFormateYyyyMmDd(Calendar c) {
		return SDF_CY_YMD.format(c.getTime());
	}
	
	public static synchronized String getDateFormateMmDdHhMmSs2(Calendar c) {
		// The output follows SDF_YMD_HM2, yyyy.MM.dd HH:mm: year through minute, with no seconds.
		return SDF_YMD_HM2.format(c.getTime());
	}
	
	public static String getDateFormateYyyyMmDdHhMm(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	public static String getTimeHhMmSs(int duration) {
		// Splits whole seconds: 3725 gives 5 seconds, 125 / 60 = 2 minutes and 1 hour, printed
		// 01:02:05; hours are not capped, so 360000 prints 100:00:00.
		int second = duration % 60;
		int minute = (duration % 3600) / 60;
		int hour = duration / 3600;

		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	public static synchronized String addDateFormateMmDd_ch(Calendar c, int days) {
		// This shifts the caller's own Calendar by days, and the caller sees the moved date
		// afterwards.
		c.add(Calendar.DAY_OF_MONTH, days);
		return SDF_MD_CH.format(c.getTime());
	}
	
	public static String getDateFormateYyyyMmDdHhMmSs(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	public static String getDateFormateYyyyMmDdHhMmSsSSS(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(c.getTime());
	}

	public static String getDateFormatYyyyMmDd(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public static String getDateFormatHhMmSs(Calendar c) {
		return new SimpleDateFormat("HH:mm:ss").format(c.getTime());
	}

	public static String getDateFormatHhMmSs(Date date) {
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}
	public static String getTimeHhMm(Calendar c) {
		return new SimpleDateFormat("HH:mm").format(c.getTime());
	}

	public static String getDateFormateAll(Calendar c, String formatDate) {
		return new SimpleDateFormat(formatDate).format(c.getTime());
	}

	public static synchronized Calendar toCalendar(String dateStr) {
		Calendar c = Calendar.getInstance();
		try {
			// On a parse failure the Calendar keeps the current time from getInstance, so a bad
			// string yields now rather than null; toDate instead returns null.
			c.setTime(SDF.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	public static Calendar toCalendarAll(String dateStr, String formatStr) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(formatStr).parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	

	public static synchronized Calendar toCalendarYM(String dateStr) {
		Calendar c = Calendar.getInstance();
		try {
			// SDF_YM has no day or time fields, so the result lands on the first of the month at
			// 00:00.
			c.setTime(SDF_YM.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}

	public static synchronized Calendar getYMStrToCalendar(String dateStr) {
		Date date = new Date();
		try {
			date = SDF_YM.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static synchronized Calendar toCalendarYMD_HM(String dateStr) {
		Calendar c = Calendar.getInstance();

		try {
			c.setTime(SDF_YMD_HM.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
			}

		return c;
	}
	
	public static synchronized Calendar toCalendarYMD(String dateStr) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(SDF_YMD.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}

	public static synchronized Date toDate(String dateStr) {
		try {
			Date date = SDF.parse(dateStr);
			return date;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static double getMonthAgoTime(int monthAgo, double curTime) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((long) (curTime * 1000));
		// Positive counts move forward and negative ones back; Calendar clamps the day, so the
		// 31st moved one month lands on the last day of a shorter month.
		c.add(Calendar.MONTH, monthAgo);
		return c.getTimeInMillis() / 1000.0;
	}

	public static double getDaysAgoTime(int daysAgo, double curTime) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((long) (curTime * 1000));
		c.add(Calendar.DAY_OF_MONTH, daysAgo);
		long nTime = c.getTimeInMillis();
		return nTime / 1000.0;
	}

	public static int isDayTime(double dTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis((long) (dTime * 1000.00));
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Hours 7 through 21 count as day and give 0; 22:00 gives 1, and 07:00 gives 0.
		if (hour >= 7 && hour < 22) {
			return 0;
		} else {
			return 1;
		}
	}

	public static double currentTime2D() {
		// The millisecond count becomes a double before dividing, so 1500 ms gives 1.5.
		double d = new Date().getTime();
		return d / 1000;
	}

	public static byte[] getMyByteCrtTime() {
		byte[] b = new byte[7];
		Calendar c = Calendar.getInstance();
		// The year is split into century and year within century so each part fits in a byte;
		// month is shifted to 1 to 12.
		b[0] = (byte) (c.get(Calendar.YEAR) / 100);
		b[1] = (byte) (c.get(Calendar.YEAR) % 100);
		b[2] = (byte) (c.get(Calendar.MONTH) + 1);
		b[3] = (byte) (c.get(Calendar.DATE));
		b[4] = (byte) (c.get(Calendar.HOUR_OF_DAY) % 100);
		b[5] = (byte) (c.get(Calendar.MINUTE) % 100);
		b[6] = (byte) (c.get(Calendar.SECOND) % 100);
		return b;
	}

	public static String getMyTime(byte[] btime) {
		StringBuffer receiveTime = new StringBuffer();
		// Each byte prints as a plain decimal with no padding, so month 3 gives 3, and the two
		// year bytes are joined directly.
		receiveTime.append(Short.valueOf(btime[0])).append(Short.valueOf(btime[1])).append("-")
				.append(Short.valueOf(btime[2])).append("-").append(Short.valueOf(btime[3]))
				.append(" ").append(Short.valueOf(btime[4])).append(":")
				.append(Short.valueOf(btime[5])).append(":").append(Short.valueOf(btime[6]));
		return receiveTime.toString();
	}

	public static String getMyTimeNew(byte[] by0, byte[] by1) {
		StringBuffer receiveTime = new StringBuffer();
		// Same layout as getMyTime, but the date comes from the first four bytes of by0 and the
		// time from the first three of by1.
		receiveTime.append(Short.valueOf(by0[0])).append(Short.valueOf(by0[1])).append("-")
				.append(Short.valueOf(by0[2])).append("-").append(Short.valueOf(by0[3]))
				.append(" ").append(Short.valueOf(by1[0])).append(":")
				.append(Short.valueOf(by1[1])).append(":").append(Short.valueOf(by1[2]));
		return receiveTime.toString();
	}
}
