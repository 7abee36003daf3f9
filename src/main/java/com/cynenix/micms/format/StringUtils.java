/*
 * Blank checks on strings. trim() strips every character up to a space, so "\t\n" counts as blank.
 */
package com.cynenix.micms.format;

public class StringUtils {

    // null, empty or only blanks
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
