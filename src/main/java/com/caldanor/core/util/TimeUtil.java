/*
 * Stateless static helpers: getAddressCode trims a district code, formatCode only forwards to it,
 * and toBaiduLatLng shifts a point.
 */
package com.caldanor.core.util;

/**
 * 定位结果的换算：行政区编码与坐标系
 */
public class TimeUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 把区县的 6 位行政区编码换成所属城市的编码，如 "150404" → "150400"；
     * 不足 4 位时原样返回
     */
    public static String getAddressCode(String adCode) {
        if (adCode == null || adCode.length() < 4) {
            return adCode;
        }
        return adCode.substring(0, 4) + "00";
    }

    public static String formatCode(String adCode) {
        return getAddressCode(adCode);
    }

    /**
     * 高德（GCJ-02）坐标转百度（BD-09）坐标，返回 {纬度, 经度}
     */
    public static double[] toBaiduLatLng(double lat, double lng) {
        // Converts the point to a polar radius z and an angle theta (lng as x, lat as y), perturbs
        // both slightly, then converts back and adds fixed offsets.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }
}
