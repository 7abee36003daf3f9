/*
 * Wraps SimpleDateFormat. stringToDate parses with the given pattern and returns null on
 * ParseException, and currentDateWithFormat formats the current time. Each call builds its own
 * formatter, so no formatter is shared between threads.
 */
package com.landicorp.android.landibandb3sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils{
	
	public static Date currentDate(){
		return new Date();
	}
	
	public static Date stringToDate(String dateStr , String dateFormatStr){
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}
	
	public static String currentDateWithFormat(String format){
		SimpleDateFormat dateformat = new SimpleDateFormat(format);
		return dateformat.format(currentDate());
	}
	
}
