/*
 * Global debug-logging switches, both off; debugLogEnabled copies debugEnabled.
 */
package com.telnovan.constants;

public final class Constants {
	public static final Boolean debugEnabled = false;// 用于控制输出debug日志
	public static final Boolean debugLogEnabled = debugEnabled;// 用于控制输出debug日志
	
}
