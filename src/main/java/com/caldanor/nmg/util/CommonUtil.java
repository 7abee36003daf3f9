/*
 * Static helpers for string emptiness, a year-only age, reading an asset file into one string,
 * click throttling, phone-number and password checks, and age-group labels. The methods do not
 * call one another. The one shared state is lastClickTime, which isFastClick reads and rewrites
 * for every caller in the process.
 */
package com.caldanor.nmg.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {
    /**
     * Millis of the previous isFastClick call, shared by all callers; it starts at 0, so the first
     * call always passes the interval check.
     */
    private static long lastClickTime;

    /**
     * 判断字符串是否为空
     *
     * @param str 目标字符串
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        // Only null and the exact empty string count as empty; a string of spaces is not empty.
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subtracts only the first four characters (the birth year) from the current year, so month
     * and day are ignored and a birthday still to come this year counts as already reached. Input
     * shorter than four characters throws StringIndexOutOfBoundsException, and a non-numeric year
     * throws NumberFormatException.
     */
    public static int getAge(String date) {
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");//规定日期格式
        String year = date.substring(0,4);
        String today = sdf.format(new Date());//将系统目前的时间转换成指定格式
        String currentYear = today.substring(0, 4);//小写的mm表示的是分钟，想获取是月份只需要将将字符串提取并转化成int类型，只取年进行年龄的计算
        return Integer.parseInt(currentYear)-Integer.parseInt(year);//计算年龄

    }
    /**
     * Lines are appended with no separator, so line breaks are lost; on IOException the trace is
     * printed and whatever was read so far is returned, possibly empty.
     */
    public static String readAssetFile(String fileName,Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    /**
     * Returns true when at least intervalTime ms (500 when 0 is passed) have gone by since the
     * previous call from anywhere. The time is stored on every call, even a rejected one, so taps
     * every 300 ms with a 500 ms interval keep returning false.
     */
    public static boolean isFastClick( int intervalTime) {
        boolean flag=true;
        long currentClickTime=System.currentTimeMillis();
        int MIN_CLICK_DELAY_TIME=intervalTime==0?500:intervalTime;
        if((currentClickTime-lastClickTime)>=MIN_CLICK_DELAY_TIME){
            flag = true;
        }else{
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
    /**
     * 手机号码校验
     *
     * @param phoneNumber 手机号码
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber){
        // Null or empty input is rejected before the regex runs.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // String.matches needs the whole string to match: a leading 1, a two-character prefix from
        // the listed groups, then exactly eight digits, eleven characters in all.
        String Regex = "^1([3,8][0-9]|4[5-9]|5[^4]|6[5,6]|7[0-8]|9[1,8,9])\\d{8}$";
        return phoneNumber.matches(Regex);
    }

    /**
     * Unlike isPhoneNumber there is no empty check, so null throws NullPointerException.
     */
    public static boolean matchesPhoneRegex(String phoneNumber){
        String Regex = "^1([3,8][0-9]|4[5-9]|5[^4]|6[5,6]|7[0-8]|9[1,8,9])\\d{8}$";
        return phoneNumber.matches(Regex);
    }
    /**
     * 校验简单密码
     *
     * @param pwd
     * @return
     */
    public static boolean isSimplePassword(String pwd) {
        // Returns false for the listed six-character repeated or sequential strings and true for
        // anything else; switching on null throws NullPointerException.
        switch (pwd) {
            case "000000":
            case "111111":
            case "222222":
            case "333333":
            case "444444":
            case "555555":
            case "666666":
            case "777777":
            case "888888":
            case "999999":
            case "012345":
            case "123456":
            case "234567":
            case "345678":
            case "456789":
            case "543210":
            case "654321":
            case "765432":
            case "876543":
            case "987654":
                return false;
        }
        return true;
    }
    /**
     * 校验强密码
     *
     * @param pwd 6-18位，不能全为数字、全为小写字母、全为大写字母或全为其他字符
     * @return
     */ public static boolean isStrongPassword(String pwd) {
        // The lookaheads reject input made only of digits, only lowercase, only uppercase, or only
        // characters outside those classes, and the length must be 6 to 18. For example "abc123"
        // passes and "abcdef" fails.
        String regex = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,18}$";
        return pwd.matches(regex);
    }

    /**
     * Boundaries: 18 gives CHILDREN, 60 gives ADULT, 61 gives OLDER.
     */
    public static String getAgeGroup(int age) {
        if (age<=18){
            return "CHILDREN";
        }else if (age >60){
            return "OLDER";
        }else {
            return "ADULT";
        }

    }

}
