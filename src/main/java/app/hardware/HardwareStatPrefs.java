/*
 * Reads and writes the last hardware-stat time in the shared BLE preferences, and checks the
 * stored function info for log support.
 */
package app.hardware;

import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;

import java.util.Calendar;
import java.util.Date;

class HardwareStatPrefs {

	private static long getLastStatTime() {
		return BleSharedPreferences.getInstance().getLastStatDeviceInfoTime();
	}

	static boolean isNewDay() {
		long lastStatTime = getLastStatTime();
		// Zero means no time was ever saved, so collection is due.
		if (0 == lastStatTime) {
			return true;
		}

		Calendar oldCalender = Calendar.getInstance();
		oldCalender.setTime(new Date(lastStatTime));

		Calendar newCalender = Calendar.getInstance();
		newCalender.setTime(new Date(System.currentTimeMillis()));

		// Uses the default time zone, so 23:59 on 31 Dec followed by 00:01 on 1 Jan differs in
		// year and counts as a new day.
		return (oldCalender.get(Calendar.YEAR) != newCalender.get(Calendar.YEAR)
				|| oldCalender.get(Calendar.DAY_OF_YEAR) != newCalender.get(Calendar.DAY_OF_YEAR));
	}

	static boolean isSupported() {
		FunctionInfos fi = ProtocolUtils.getInstance().getFunctionInfosByDb();
		// Missing function info counts as unsupported.
		return fi != null && fi.ex_v3_log;
	}


	static void saveLastStatTime(long lastStatTime) {
		BleSharedPreferences.getInstance().saveLastStatDeviceInfoTime(lastStatTime);
	}
}
