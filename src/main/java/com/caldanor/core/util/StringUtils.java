/*
 * Static string helpers that treat null like the empty string. They build a count label, turn a
 * metre value into distance text, and put a separately sized prefix in front of some text.
 */
package com.caldanor.core.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String orEmpty(String str) {
        return nullToEmpty(str);
    }

    /**
     * 输入字数提示，如 "12/200"
     */
    public static String formatCount(Context context, int count, int maxCount) {
        return count + "/" + maxCount;
    }

    /**
     * 以米为单位的距离转为展示文字：不足 1000 米显示 "850m"，否则 "1.2km"；无法解析时原样返回
     */
    public static String formatDistance(String meters) {
        if (isEmpty(meters)) {
            return "";
        }
        try {
            // The value is trimmed before parsing, so " 850 " still parses; "1234" fails the next
            // check and goes on to the km branch as "1.2km".
            double value = Double.parseDouble(meters.trim());
            if (value < 1000) {
                // Math.round gives a long, so "849.6" shows as "850m"; values from 999.5 up to
                // just under 1000 show as "1000m", not as km.
                return Math.round(value) + "m";
            }
            // Locale.CHINA fixes the decimal separator as a dot whatever the device locale is.
            return String.format(java.util.Locale.CHINA, "%.1fkm", value / 1000.0);
        } catch (NumberFormatException e) {
            return meters;
        }
    }

    /**
     * 在文字前加前缀（如金额符号 "￥"），前缀字号为 prefixSizeSp
     */
    public static CharSequence formatWithPrefix(String text, String prefix, int prefixSizeSp) {
        String p = nullToEmpty(prefix);
        SpannableString spannable = new SpannableString(p + nullToEmpty(text));
        if (p.length() > 0) {
            // Passing true makes the size count as dp. The span covers only the prefix characters,
            // so the rest of the text keeps the view's own size.
            spannable.setSpan(new AbsoluteSizeSpan(prefixSizeSp, true), 0, p.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
