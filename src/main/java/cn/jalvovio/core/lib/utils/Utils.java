/*
 * Static helpers: a part-of-day bucket for a timestamp, a boolean read from the app's manifest
 * meta-data, and formatting of a millisecond timestamp string.
 */
package cn.jalvovio.core.lib.utils;

import android.content.pm.PackageManager;

import cn.jalvovio.core.lib.MiaoCoreApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * Null or 0 means now. Hours 4–7 give 1, 8–10 give 2, and so on up to 18–21 giving 6; hours 22
     * to 3 fall through to 7, so 14:30 gives 4.
     */
    public static Integer getPartOfDay(Long timestamp) {
        timestamp = timestamp == null || timestamp == 0 ? System.currentTimeMillis() : timestamp;
        Integer hour = (new Date(timestamp)).getHours();
        if (hour >= 4 && hour < 8) return 1;
        else if (hour >= 8 && hour < 11) return 2;
        else if (hour >= 11 && hour < 13) return 3;
        else if (hour >= 13 && hour < 16) return 4;
        else if (hour >= 16 && hour < 18) return 5;
        else if (hour >= 18 && hour < 22) return 6;
        else if (hour < 22 && hour >= 4) return null;
        else return 7;
    }

    public static boolean getReal() {
        return getMetaData("MIAO_REAL");
    }

    /**
     * Returns true when the core context is null or the lookup throws; a key absent from the
     * meta-data bundle reads as false.
     */
    public static boolean getMetaData(String key) {
        try {
            if (MiaoCoreApplication.getMiaoContext() != null)
                return MiaoCoreApplication.getMiaoContext().getPackageManager().
                        getApplicationInfo(MiaoCoreApplication.getMiaoContext().getPackageName(),
                                PackageManager.GET_META_DATA).metaData.getBoolean(key);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }
    /**
     * The string must parse as a long in milliseconds, or parseLong throws NumberFormatException;
     * formatting uses the device's default time zone.
     */
    public static String getTime(String timeStamp,String pattern){
        SimpleDateFormat sdf =new SimpleDateFormat(pattern);
        Long time=Long.parseLong(timeStamp);
        return sdf.format(new java.sql.Date(time));
    }

}
