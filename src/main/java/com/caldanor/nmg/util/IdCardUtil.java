/*
 * Checks 18-character resident ID numbers and extracts the birth date and gender. validateIdCard
 * runs its checks in order and returns VALID ("1") or the message for the first check that fails;
 * checkIdCard and validate just delegate to it. The getters only cut fixed positions out of the
 * trimmed text and do not validate it.
 */
package com.caldanor.nmg.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 居民身份证号（18 位，GB 11643）校验与信息提取。校验方法返回 "1" 表示合法，否则返回错误说明。
 */
public class IdCardUtil {

    public static final String VALID = "1";

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final Pattern FORMAT = Pattern.compile("^\\d{17}[\\dXx]$");

    private static final String[] PROVINCE_CODES = {
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91"};

    /**
     * 校验身份证号：格式、省份编码、出生日期和校验位，合法时返回 "1"
     */
    public static String validateIdCard(String idCard) {
        if (idCard == null || idCard.trim().length() == 0) {
            return "身份证号不能为空";
        }
        String id = idCard.trim();
        // Accepts only 17 digits followed by a digit, X or x. The input is trimmed first, so
        // surrounding spaces still pass.
        if (!FORMAT.matcher(id).matches()) {
            return "身份证号应为18位";
        }
        boolean provinceOk = false;
        for (String code : PROVINCE_CODES) {
            // Only the first two characters are compared against the listed codes.
            if (id.startsWith(code)) {
                provinceOk = true;
                break;
            }
        }
        if (!provinceOk) {
            return "身份证号地区编码错误";
        }
        // Characters 6 to 13 hold the birth date. Non-lenient parsing rejects values such as month
        // 13 or day 32, and a date later than now also fails.
        Date birthday = parseDate(id.substring(6, 14));
        if (birthday == null || birthday.after(new Date())) {
            return "身份证号出生日期错误";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is weighted and summed, and the sum modulo 11 indexes
        // CHECK_CODES. For example, a remainder of 2 requires X and a remainder of 0 requires 1; a
        // lowercase x passes through toUpperCase.
        if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES[sum % 11]) {
            return "身份证号校验位错误";
        }
        return VALID;
    }

    public static String checkIdCard(String idCard) {
        return validateIdCard(idCard);
    }

    public static String validate(String idCard) {
        return validateIdCard(idCard);
    }

    /**
     * 出生日期 yyyyMMdd；号码长度不足时返回 ""
     */
    public static String getBirthday(String idCard) {
        // Any trimmed text of at least 14 characters yields its characters 6 to 13, so the result
        // is either 8 characters or empty.
        if (idCard == null || idCard.trim().length() < 14) {
            return "";
        }
        return idCard.trim().substring(6, 14);
    }

    /**
     * 出生日期 yyyy-MM-dd，用于显示
     */
    public static String getBirthdayByIdCard(String idCard) {
        String birthday = getBirthday(idCard);
        if (birthday.length() != 8) {
            return "";
        }
        return birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
    }

    /**
     * 性别 "MALE" / "FEMALE"（第 17 位奇数为男）；号码长度不足时返回 "UNKNOWN"
     */
    public static String getGender(String idCard) {
        if (idCard == null || idCard.trim().length() < 17) {
            return "UNKNOWN";
        }
        // Index 16 is the seventeenth character. For example, 7 gives MALE, 4 gives FEMALE, and a
        // non-digit gives UNKNOWN.
        char c = idCard.trim().charAt(16);
        if (!Character.isDigit(c)) {
            return "UNKNOWN";
        }
        return (c - '0') % 2 == 1 ? "MALE" : "FEMALE";
    }

    /**
     * 性别 "男" / "女"，用于显示
     */
    public static String getGenderByIdCard(String idCard) {
        String gender = getGender(idCard);
        if ("MALE".equals(gender)) {
            return "男";
        } else if ("FEMALE".equals(gender)) {
            return "女";
        }
        // UNKNOWN, the only other result of getGender, maps to an empty string.
        return "";
    }

    private static Date parseDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return null;
        }
    }
}
