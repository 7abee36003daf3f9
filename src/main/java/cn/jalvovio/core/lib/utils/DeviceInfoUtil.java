/*
 * Collects device identifiers and descriptive strings: IMEI, IMSI, Wi-Fi MAC address, GPS
 * presence, serial number, model, manufacturer, OS and app version. The static methods read the
 * static context and tm set by the constructor, so an instance must be constructed before any
 * static call, or they throw NullPointerException. getGID combines an emulator flag from
 * isEmulater with the MD5 of getIMEI, and isEmulater itself calls getIMEI, getIMSI,
 * getLocalMacAddress and the other probes.
 */
package cn.jalvovio.core.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * des:获取手机的设备机型、Android版本号、App(SDK)版本号、获取手机生产厂商
 */
public class DeviceInfoUtil {

    /**
     * Shared by every static method; each new instance overwrites it and tm.
     */
    public static Context context = null;
    public static TelephonyManager tm;
    //定义一个标志TAG
    private static final String TAG = "DeviceInfoUtil";

    /**
     * 构造函数
     *
     * @param context
     */
    public DeviceInfoUtil(Context context) {
        this.context = context;
        // 获取系统的TelephonyManager管理类对象，该类包含了手机信息
        this.tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取GID："02" + 模拟器标志1位 + IMEI的MD5值32位
     *
     * @return GID
     */
    public static String getGID() {
        // The result is 35 characters: "02", one digit 0 or 1, then 32 lowercase hex digits.
        return "02" + DeviceInfoUtil.isEmulater() + DeviceInfoUtil.md5(DeviceInfoUtil.getIMEI());
    }

    /**
     * 获取设备的IMEI
     *
     * @return IMEI
     */
    public static String getIMEI() {
        String IMEI = "";
        try {
            // The device ID is read only when the app targets an SDK below 29 and READ_PHONE_STATE
            // is granted; otherwise, or on any exception, the fallback string is returned.
            if (context.getApplicationInfo().targetSdkVersion < 29) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    IMEI = tm.getDeviceId();
                }
            }

        } catch (Exception e) {
            String error = "getIMEI catch ===== " + e.getMessage();
        }
        return TextUtils.isEmpty(IMEI) ? "00000000000000000000000000000000"
                : IMEI;// 如果取不到IMEI，给个标记为32个零的IMEI

    }

    /**
     * 获取获得设备的IMSI
     *
     * @return IMSI
     */
    public static String getIMSI() {
        // Not wrapped in a try block, so a missing permission surfaces as a SecurityException from
        // TelephonyManager; inside isEmulater that exception is caught and yields 0.
        return tm.getSubscriberId();
    }

    public static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * True only when the location service exists and lists the GPS provider; a null manager or a
     * null provider list counts as no GPS.
     */
    public static boolean hasGPSDevice() {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasSimCard() {
        // Returns false in every case.
        return false;
    }

    public static boolean hasSerialNo() {
        // An empty value or the literal "unknown" counts as no serial.
        String serialno = Build.SERIAL;
        return !(TextUtils.isEmpty(serialno) || serialno.equals("unknown"));
    }

    /**
     * Returns 1 as soon as any probe in the chain matches, since evaluation stops at the first
     * true term. It returns 0 when none match, and also 0 if any probe throws.
     */
    public static int isEmulater() {
        try {
            if (TextUtils.isEmpty(getIMEI())
                    || "000000000000000".equals(getIMEI())
                    || TextUtils.isEmpty(getIMSI())
                    || TextUtils.isEmpty(getLocalMacAddress())
                    || !hasGPSDevice()
                    || !hasSerialNo()
                    || !hasSimCard()
                    //是否有sdk出现
                    || Build.MODEL.contains("sdk")) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * MD5加密
     *
     * @param s 需要加密的字符串
     * @return 加密后的字符串
     */
    public static String md5(String s) {
        // Hex-encodes the 16-byte digest as 32 lowercase characters. Each byte is masked to 0..255
        // and padded: 0x0A gives 10, which is below 16, so "0" plus "a" yields "0a". A null s
        // throws NullPointerException.
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5")
                    .digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte aDigest : digest) {
            int b = aDigest & 0xFF;
            if (b < 16)
                hexString.append("0");
            hexString.append(Integer.toHexString(b));
        }
        return hexString.toString();
    }

    /**
     * 获取App版本号
     *
     * @return
     */
    public String getAppVersion() {
        // versionCode is appended to the empty string, giving its decimal text, so 12 becomes
        // "12"; any failure leaves "".
        String version = "";
        try {
            version += context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public String getMobileModelName() {

        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        } else {
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into '+', so "AB 12" becomes "AB+12".
            return URLEncoder.encode(Build.MODEL);
        }
    }

    /**
     * 获取手机生产厂商
     *
     * @return
     */
    public String getShengChanChangShang() {

        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        } else {
            return URLEncoder.encode(Build.MANUFACTURER);
        }
    }

    /**
     * 获取操作系统名称
     *
     * @return
     */
    public String getOSname() {
        return "android";
    }

    /**
     * 获取操作系统的版本号
     *
     * @return
     */
    public String getOSversion() {
        return Build.VERSION.RELEASE;
    }
}
