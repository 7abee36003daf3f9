/*
 * Small string helpers: a blank check, rounding of doubles to one decimal place, and lookup of
 * string resources through the SDK's context.
 */
package com.zalsarel.android.api.utils;

import com.zalsarel.android.api.MoSDK;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * String helpers of the SDK.
 */
public class TextUtil {

	// 非空且不只是空白
	public static boolean isValidate(String text) {
		return text != null && text.trim().length() > 0;
	}

	// 保留一位小数, e.g. 170.25 -> "170.3"
	public static String getDoubleFormat(double value) {
		// BigDecimal.valueOf starts from the double's shortest decimal text, and HALF_UP rounds
		// ties away from zero, so -0.25 gives "-0.3".
		return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
	}

	// 按资源取文字(带格式参数)
	public static String trans(int resId, Object... args) {
		if (args == null || args.length == 0) {
			return MoSDK.getContext().getString(resId);
		}
		return MoSDK.getContext().getString(resId, args);
	}
}
