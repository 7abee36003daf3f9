/*
 * Logging sink whose log method discards every message; LOG_DIR names a folder on external
 * storage.
 */
package app.util;

import android.os.Environment;

public class Logger {
	public static final String LOG_DIR = Environment
			.getExternalStorageDirectory() + "/examplevendor/ExampleSDKLog";

	public static void log(Object msg) {
	}
}
