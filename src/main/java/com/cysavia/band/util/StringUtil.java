package com.cysavia.band.util;

import java.util.regex.Pattern;

/**
 * String checks and clean-up.
 */
public class StringUtil {
    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isMacAddress(String s) {
        return s != null && MAC.matcher(s).matches();
    }

    /** A version string from the band without padding: NUL bytes and surrounding blanks removed. */
    public static String getSpecString(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\u0000", "").trim();
    }
}
