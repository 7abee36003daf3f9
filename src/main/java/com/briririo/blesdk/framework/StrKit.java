/*
 * String helpers: null/blank checks over one or many values, and changing the case of a first
 * letter. Only ASCII A–Z and a–z are changed.
 */
package com.briririo.blesdk.framework;

public class StrKit {

    /**
     * 将字符串首字母转为小写
     *
     * @param str 字符串
     * @return 字符串首字母转为小写
     */
    public static String firstCharToLowerCase(String str) {
        // Throws on null or empty input, because charAt(0) is read without a check. "Name" becomes
        // "name". Non-ASCII letters are returned unchanged.
        char firstChar = str.charAt(0);
        if (firstChar >= 'A' && firstChar <= 'Z') {
            char[] arr = str.toCharArray();
            // 'a' - 'A' is 32, so 'B' (66) becomes 98, which is 'b'.
            arr[0] += ('a' - 'A');
            return new String(arr);
        }
        return str;
    }

    /**
     * 将字符串首字母转为大写
     *
     * @param str 字符串
     * @return 字符串首字母转为大写
     */
    public static String firstCharToUpperCase(String str) {
        char firstChar = str.charAt(0);
        if (firstChar >= 'a' && firstChar <= 'z') {
            char[] arr = str.toCharArray();
            arr[0] -= ('a' - 'A');
            return new String(arr);
        }
        return str;
    }

    /**
     * 判断字符串str是否为null或者字符串str的长度为空
     *
     * @param str 字符串
     * @return true:为null或者字符串str的长度为空;false：不为null或者字符串str的长度不为空
     */
    public static boolean isBlank(String str) {
        // trim() removes leading and trailing characters up to the space character, so "  " and
        // "\t" count as blank.
        return str == null || "".equals(str.trim());
    }

    /**
     * 当字符串str为null时，或者字符串str的长度为空时，返回false。
     * 不为null，并且不为空
     *
     * @param str 需要验证的字符串
     * @return 不为null，并且不为空true;否则false
     */
    public static boolean notBlank(String str) {
        return str != null && !"".equals(str.trim());
    }

    /*
    验证多个Object参数【注意!!! "isnull" == null 返回 false】
     */
    public static boolean notNull(Object... objects) {
        // A null array returns false. Calling with no arguments passes an empty array, which
        // returns true.
        if (objects == null) return false;

        for (Object obj : objects) {
            if (obj == null) {
                return false;
            }
        }
        return true;
    }

    /*
    验证多个字符串字符串【注意!!! "isnull" == null 返回 false】
     */
    public static boolean notBlank(String... strings) {
        if (strings == null) return false;

        for (String str : strings) {
            // Stops at the first null or whitespace-only entry.
            if (str == null || "".equals(str.trim())) {
                return false;
            }
        }
        return true;
    }
}
