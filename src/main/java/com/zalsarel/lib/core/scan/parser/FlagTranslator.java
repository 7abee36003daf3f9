/*
 * Turns the numeric status codes from the scale's manufacturer data into display text, with one
 * static switch per flag. Some methods read localized strings from the given Context's resources,
 * while others return fixed Chinese literals. An unmatched code yields either null or a "(未定义n)"
 * placeholder, depending on the method.
 */
package com.zalsarel.lib.core.scan.parser;

import android.content.Context;

import com.zalsarel.lib.R;

public class FlagTranslator {
	/**
	 * 获取升级状态描述
	 */
	public static String transUpgradeFlag(Context context, int flag){
		// The codes are written in decimal; in hex they are 0x0, 0x1, 0x10 and 0x11. Any other
		// value returns null.
		switch (flag) {
		case 0:
			return context.getString(R.string._dfu_no_upgration_or_done);
		case 1:
			return context.getString(R.string._dfu_notifying_screen_foa_mode);
		case 16:
			return context.getString(R.string._dfu_app_sending_firmware);
		case 17:
			return context.getString(R.string._dfu_no_need_upgration);
		default:
			return null;
		}
	}
	
	/**
	 * Takes the same codes as transUpgradeFlag plus 256, 272 and 273 (0x100, 0x110, 0x111),
	 * returned as fixed text. Unknown values come back as the "(未定义n)" placeholder, never null.
	 */
	public static String transBLEUpgradeFlag(Context context, int flag){
		switch (flag) {
		case 0:
			return "无升级";
		case 1:
			return "正在检查更新";
		case 16:
			return "正在下载固件";
		case 17:
			return "下载完成后，开始升级";
		case 256:
			return "下载失败";
		case 272:
			return "不需要升级";
		case 273:
			return "升级成功";
		default:
			return "(未定义" + flag + ")";
		}
	}
	
	/**
	 * 获取WIFI状态描述
	 */
	public static String transWifiFlag(Context context, int flag){
		// Codes run from 0x0 up to 0x111 in the same hex-digit pattern. Values outside the listed
		// cases give null.
		switch (flag) {
		case 0:
			return context.getString(R.string._wifi_no_notification);
		case 1:
			return context.getString(R.string._wifi_notifying_screen);
		case 16:
			return context.getString(R.string._wifi_configuring);
		case 17:
			return context.getString(R.string._wifi_wrong_password);
		case 256:
			return context.getString(R.string._wifi_config_timeout);
		case 257:
			return context.getString(R.string._wifi_cannot_find_signal);
		case 273:
			return context.getString(R.string._wifi_config_success);
		default:
			return null;
		}
	}
	
	/**
	 * Maps 0 to 17 to fixed text for none, upgrading, failed and succeeded. Unknown values get the
	 * placeholder.
	 */
	public static String transWifiUpgradeFlag(Context context, int flag){
		switch (flag) {
		case 0:
			return "无升级";
		case 1:
			return "正在升级";
		case 16:
			return "升级失败";
		case 17:
			return "升级成功";
		default:
			return "(未定义" + flag + ")";
		}
	}
	
	
	
	/**
	 * 获取配置更新状态描述
	 */
	public static String transFreshFlag(Context context, int flag){
		// 273 is the success code, and anything not listed, including 256, returns null.
		switch (flag) {
		case 0:
			return context.getString(R.string._config_no_notification);
		case 1:
			return context.getString(R.string._config_notifying_screen);
		case 16:
			return context.getString(R.string._config_screen_configuring);
		case 17:
			return context.getString(R.string._config_timeout);
		case 273:
			return context.getString(R.string._config_update_success);
		default:
			return null;
		}
	}
	
	/**
	 * 获取配对状态描述
	 */
	public static String transScalePairFlag(int flag){
		// This flag and the two-state scale flags below map 0 and 1 to text and return null for
		// anything else, so callers must accept a null result.
		switch (flag) {
		case 0:
			return "未配对";
		case 1:
			return "已配对";
		default:
			return null;
		}
	}
	
	public static String transScaleConnectFlag(int flag){
		switch (flag) {
		case 0:
			return "无连接";
		case 1:
			return "已连接";
		default:
			return null;
		}
	}
	
	public static String transScaleRecordFlag(int flag){
		switch (flag) {
		case 0:
			return "无历史记录";
		case 1:
			return "有历史记录";
		default:
			return null;
		}
	}
	
	public static String transScaleWeightFlag(int flag){
		switch (flag) {
		case 0:
			return "无称重";
		case 1:
			return "称重中";
		default:
			return null;
		}
	}
	
	/**
	 * Weight-only mode is 0x10 rather than 1, so a value of 1 gives null here.
	 */
	public static String transScaleModeFlag(int flag){
		switch (flag) {
		case 0:
			return "正常模式(阻抗 + 体重)";
		case 0x10:
			return "孕妇模式(体重)";
		default:
			return null;
		}
	}
	
	public static String transScaleLockedFlag(int flag){
		switch (flag) {
		case 0:
			return "未锁定";
		case 1:
			return "锁定";
		default:
			return null;
		}
	}
	
	public static String transScaleImpFlag(int flag){
		switch (flag) {
		case 0:
			return "未测量";
		case 1:
			return "测量";
		default:
			return null;
		}
	}
	
	public static String transScaleChargeProgressFlag(int flag){
		// Here 0 maps to charging (在充电) and 1 to not charging.
		switch (flag) {
		case 0:
			return "在充电";
		case 1:
			return "不在充电";

		default:
			return null;
		}
	}
	
	public static String transScaleChargePlugedFlag(int flag){
		switch (flag) {
		case 0:
			return "充电线未插入";
		case 1:
			return "USB充电线插入";
		default:
			return null;
		}
	}
	
	public static String transScaleChargeStateFlag(int flag){
		// Unlike the other scale flags, unknown values return the placeholder string instead of
		// null.
		switch (flag) {
		case 0:
			return "(00未充满)";
		case 1:
			return "(01充电满)";
		default:
			return "(未定义" + flag + ")";
		}
	}
	
}
