package com.solmeza.multi.nativedatabase;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date helpers for building day and week query ranges; month arguments are 1-based, as seen in the
 * month - 1 conversions.
 */
public class BaseHelper {
	protected Date getDayStartDate(int year, int month, int date) {
		Date dateStart;
		// The flag picks between GregorianCalendar and the deprecated Date constructor, which
		// treats year as an offset from 1900.
		if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
			GregorianCalendar ca = new GregorianCalendar(year, month - 1,
					date, 0, 0, 0);
			dateStart = ca.getTime();
		} else {
			// Here year must already be year - 1900; e.g. passing 124 gives a date in 2024.
			dateStart = new Date(year, month - 1, date, 0, 0, 0);
		}
		return dateStart;
	}

	protected Date getDayEndDate(int year, int month, int date) {
		Date dateEnd;
		if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
			GregorianCalendar ca = new GregorianCalendar(year, month - 1,
 date,
					23, 59, 59);
			dateEnd = ca.getTime();
		} else {
			dateEnd = new Date(year, month - 1, date, 23, 59, 59);
		}
		return dateEnd;
	}

	/**
	 *
	 * @param n
	 *            number of weeks back from the current week
	 * @param dayOfWeek
	 *            :Sunday = 0,Monday = 1
	 * @return 00:00 of that day of the week n weeks back
	 */
	protected Date getWeekStartDate(int n, int dayOfWeek) {
		// The sign of n is dropped, so -2 and 2 both mean two weeks back.
		n = Math.abs(n);
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
			// year already in normal form
		} else {
			// Adds 1900 to the current year in this mode; e.g. a current year of 2024 becomes
			// 3924.
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1900);
		}
		// Uses the current week's day chosen by dayOfWeek, then steps back whole weeks; e.g. n =
		// 1, dayOfWeek = 1 gives Monday 00:00:00 of last week.
		cal.set(Calendar.DAY_OF_WEEK, getWeekStartIndex(dayOfWeek));
		cal.add(Calendar.DATE, -n * 7);
		return cal.getTime();
	}

	/**
	 *
	 * @param n
	 *            number of weeks back from the current week
	 * @param dayOfWeek
	 *            :Sunday = 0,Monday = 1
	 * @return 23:59:59 of the last day of that week n weeks back
	 */
	protected Date getWeekEndDate(int n, int dayOfWeek) {
		n = Math.abs(n);
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
			// year already in normal form
		} else {
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1900);
		}
		// the last day of a week starting on dayOfWeek is 6 days later
		cal.set(Calendar.DAY_OF_WEEK, getWeekStartIndex(dayOfWeek));
		cal.add(Calendar.DATE, 6);
		// go back n weeks
		cal.add(Calendar.DATE, -n * 7);
		return cal.getTime();
	}

	/**
	 * Maps a 0-indexed day of the week (Sunday 0 ... Saturday 6)
	 * to the 1-indexed Calendar.DAY_OF_WEEK:
	 * Sunday 1
	 * Monday 2
	 * Tuesday 3
	 * Wednesday 4
	 * Thursday 5
	 * Friday 6
	 * Saturday 7
	 *
	 * @param n
	 *            0-indexed day of the week, taken modulo 7
	 * @return Calendar.DAY_OF_WEEK value
	 */
	private int getWeekStartIndex(int n) {
		// abs then modulo 7 keeps any input in 0..6, so e.g. 12 wraps to 5
		// (Friday).
		n = Math.abs(n);
		n %= 7;
		switch (n) {
		case 1:
			n = 2;
			break;
		case 2:
			n = 3;
			break;
		case 3:
			n = 4;
			break;
		case 4:
			n = 5;
			break;
		case 5:
			n = 6;
			break;
		case 6:
			n = 7;
			break;
		default: // case 0
			n = 1;
			break;
		}
		return n;
	}

	/**
	 * Uses year as given and month as 1-based, converted to the 0-based Calendar month; e.g.
	 * (2024, 2) asks February 2024, giving 29.
	 */
	protected int getMaxDayByYearMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, month - 1);// January 0
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
