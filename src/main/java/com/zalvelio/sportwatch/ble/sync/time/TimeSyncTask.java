/*
 * Sends the phone's current date and time to the watch, along with the mark flag, the time-zone
 * offset and a temperature-unit byte. Success is reported once any reply arrives. matches accepts
 * every packet, parseResponse records that a reply came, and deliverResult passes that flag on.
 */
package com.zalvelio.sportwatch.ble.sync.time;

import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeSyncTask extends BaseTask<Boolean> {
	private boolean received = false;
	private int offset = 0;
	private boolean mark = false;
	private boolean celsius = false;

	private TimeSyncTask() {}
	
	/**
	 * The fabr argument sets celsius, which decides the final request byte.
	 */
	public static TimeSyncTask create(boolean mark, boolean fabr) {
		TimeSyncTask task = new TimeSyncTask();
		task.mark = mark;
		task.celsius = fabr;
		return task;
	}
	
	@Override
	public boolean matches(byte[] data) {
		return true;
	}
	
	@Override
	public void fillRequest(byte[] request) {
		String code = "TIME";
		for(int i=0;i<code.length();i++) {
			request[i] = (byte) code.charAt(i);
		}
		offset = code.length();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String date = format.format(new Date());
		Log.debug("date :" + date);
		// The layout is: bytes 0 to 3 "TIME", 4 and 5 the year, 6 to 10 month, day, hour, minute
		// and second, 11 mark, 12 and 13 the zone offset, 14 a fixed 69, 15 to 17 the hour, minute
		// and second again, and 18 the unit. This needs a request of at least 19 bytes. For
		// example, "20240307142509" yields year 2024, then 3, 7, 14, 25 and 9.
		ByteUtils2.putShort(request, Short.parseShort(date.substring(0, 4)), offset);
		offset += 0x02;
		// month, day, hour, minute and second, one byte each
		for(int i=4;i<date.length();i=i+2) {
			String substring = date.substring(i, i + 2);
			request[offset] = (byte) ((byte)Integer.parseInt(substring) & 0xff);
			offset++;
		}
		request[offset] = (byte) ((byte)(mark ? 1 : 0) & 0xff);
		offset++;
		
		ByteReader.writeShort(request, (short) ByteUtils2.getTimeZoneOffset(), offset);
		offset += 0x02;
		request[offset] = 69;
		offset++;
		
		// The clock is read a second time through Calendar for the repeated time fields.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		request[offset] = (byte) ((byte) hour & 0xff);
		offset++;
		request[offset] = (byte) ((byte) minute & 0xff);
		offset++;
		request[offset] = (byte) ((byte) second & 0xff);
		offset++;
		
		// temperature unit
		if(celsius) {
			request[offset] = 67;
		} else {
			request[offset] = 69;
		}
	}
	
	@Override
	public void parseResponse(byte[] data) {
		// Any reply counts as success, whatever its content.
		received = true;
	}

	@Override
	protected void deliverResult() {
		onSuccess(received);
	}

}
