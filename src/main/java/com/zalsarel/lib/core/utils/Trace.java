/*
 * Logging facade whose methods ignore their message, so calls produce no output.
 */
package com.zalsarel.lib.core.utils;

public class Trace {

	public static boolean DEBUG_MODE = true;
	public static final String LOG_KEY = "mo_ble";

	public static void d(String msg) {
	}

	public static void e(String msg) {
	}

	public static void i(String msg) {
	}

	public static void v(String msg) {
	}

	public static void w(String msg) {
	}
}
