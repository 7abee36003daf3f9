/*
 * Holds a fixed table of device kinds, keyed by connect type and filled once when the class loads,
 * and converts between a connect type and the device id string built from it. getDeviceId encodes
 * "MiaoHealth_" plus the number as lower-case hex via DeviceHex. getDeviceConnectType reverses
 * that, and also accepts a plain number or the unencoded prefixed text. getDevice and getType look
 * the table up by number or by handler name, and getDevices hands out a read-only snapshot in
 * registration order.
 */
package cn.jalvovio.core.lib.utils;

import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device kinds the SDK can reach, by connect type (the platform's connect_type of a device,
 * see BindDeviceBeanImpl.getDevcieId). The name is the key BleManager picks the device handler
 * by; scanType 1 = Bluetooth through the SDK's GATT code, 2 = Bluetooth through a vendor SDK,
 * 0 = not Bluetooth (QX_SLEEP: measured by startPortMeasure).
 */
public class DeviceType {

    public static final String DEVICE_ID_PREFIX = "MiaoHealth_";
    /**
     * The sleep belt measured through QXSleppUtil.
     */
    public static final int QX_SLEEP = 90;

    /**
     * LinkedHashMap keeps registration order, which both getDevices and the first-match search of
     * getType follow; it is written only by add during class initialisation.
     */
    private static final Map<Integer, DeviceBean> DEVICES = new LinkedHashMap<>();

    static {
        add(1, "XIAOMI_WEIGHT", 1);
        add(2, "AIGO", 1);
        add(3, "MYBODY", 1);
        add(4, "MIO_LINK", 2);
        add(5, "MIO_FUSE", 2);
        add(6, "MIO_ALPHA2", 2);
        add(7, "UBUNTA", 2);
        add(8, "BAOLAITE_TIWENJI", 1);
        add(9, "BAOLAITE_BLOOD", 1);
        add(10, "YUWELL_BLOODGLUCOSE", 1);
        add(11, "YUWELL_BP", 1);
        add(12, "MUMU_BP", 1);
        add(13, "BIOLAND_BGM", 1);
        add(14, "BIOLAND_BPM", 1);
        add(15, "SANNUO_BLOODGLUCOSE", 1);
        add(16, "MO_SCALE", 2);
        add(17, "GJTX_BLUETOOTH", 1);
        add(18, "HANYOU_BLUETOOTH", 1);
        add(19, "AIGO_TEMP", 1);
        add(20, "HEKE_SPORT", 1);
        add(21, "LINK_TOP", 2);
        add(22, "WOQI_SPORT", 1);
        add(23, "KIDOO_TEMPERATURE", 1);
        add(24, "AIGO_BLOODGLUCOSE", 1);
        add(25, "THREESEVEN_BLUETOOTH", 1);
        add(26, "XIMENG_BLOODPRESS", 1);
        add(27, "CARENOVO_BLOODGLUCOSE", 1);
        add(28, "MAIBOBO_BLOODGLUCOSE", 1);
        add(29, "KANGTAI_BLOODPRESS", 1);
        add(30, "TANGPLUS_CODE", 2);
        add(31, "BAIJIE_BLOODGLUCOSE", 1);
        add(32, "BIOLIGHT_OXIMETER", 1);
        add(33, "FENVETIX_BAND", 2);
        add(34, "YIAN_BLUETOOTH_BLOODPRESS", 1);
        add(35, "YIAN_BLUETOOTH_BLOODGLUCOSE", 1);
        add(36, "LEYU_CHILD_THERMOMETER", 2);
        add(37, "KANGTAI_OXIMETER", 1);
        add(38, "SHUQITONG_OXIMETER_BLUETOOTH", 2);
        add(39, "TONGFANG_SCALE_BLUETOOTH", 2);
        add(40, "YUNKANGBAO_SCALE_BLUETOOTH", 2);
        add(41, "BOGUAN_THERMOMETER_BLUETOOTH", 2);
        add(42, "BOGUAN_SCALE_BLUETOOTH", 2);
        add(43, "AIAOLE_A666B_BLUETOOTH", 1);
        add(44, "LEYU2_THERMOMETER_BLUETOOTH", 2);
        add(45, "JINGHONG_FILO1", 2);
        add(46, "JINGHONG_FILO2", 2);
        add(47, "FEIBITE_CK11S_BT", 2);
        add(48, "FEIBITE_CK12_BT", 2);
        add(49, "FEIBITE_CK13_BT", 2);
        add(50, "MUMU_BLOODPRESS_BT", 1);
        add(51, "YICHENG_BLOODGLUCOSE_BT", 2);
        add(52, "PELREREX_DOT", 2);
        add(53, "XUNZHI_M95", 1);
        add(54, "XUNZHI_M91", 1);
        add(55, "PELREREX_REST_ON", 2);
        add(56, "DONGHA_BAND_BT", 2);
        add(57, "OMRON_BP_BT", 1);
        add(58, "SINOCARE_AIR_BG_BT", 1);
        add(59, "COMPER_TEMP_BT", 1);
        add(60, "WELLARIX_TEMP_BT", 1);
        add(61, "WELLARIX_SCALES_BT", 1);
        add(62, "ZHAOGUAN_BO_BT", 2);
        add(63, "BODY_CLOTH_BT", 2);
        add(64, "BIOLIGHT_FETAL_HR_BT", 2);
        add(65, "WELLARIX_PREG_TEMP_BT", 2);
        add(66, "COMPER_FETAL_HR_BT", 1);
        add(67, "DONGHUA_POM_BAND_BT", 2);
        add(68, "DONGHA_DH115LITE_BAND_BT", 2);
        add(69, "EZON_INFO", 2);
        add(70, "FERACE_BT", 1);
        add(71, "BOZLUN_BT", 2);
        add(72, "SKMEI_BT", 2);
        add(73, "KAPAQI_THERMOMETER_BT", 1);
        add(74, "KAPAQI_ECG_BT", 2);
        add(75, "RUIKANG_ECG_BT", 2);
        add(76, "BOZLUN_BT_B30", 2);
        add(77, "FILO2_BT", 1);
        add(78, "EZONE_INFO", 2);
        add(79, "MCLOUD_BP", 2);
        add(80, "AIQIANGUA_API", 2);
        add(81, "MCLOUD_EAR_TEMP", 2);
        add(82, "MCLOUD_WEIGHT", 2);
        add(83, "MCLOUD_TEMP", 2);
        add(84, "MCLOUD_OXY", 2);
        add(85, "ZHENSHI_SPORT", 2);
        add(86, "ZHENSHI_WATCH", 2);
        add(87, "MCLOUD_ECG", 1);
        add(88, "MCLOUD_FETAL", 1);
        add(89, "XIEN_BG", 1);
        // Type 90 is skipped here and registered last as QX_SLEEP, so it comes after 100 in
        // getDevices.
        add(91, "KANGK_BPW1", 1);
        add(92, "SHIXIN_BP", 1);
        add(93, "OMRON_HBF_219T", 1);
        add(94, "YUWELL_590", 1);
        add(95, "MYWEAR_ECG", 1);
        add(96, "WOLAI_WEIGHT", 2);
        add(97, "FG223LB", 2);
        add(98, "WOLAI_FG265URB", 2);
        add(99, "CARDIO_BF", 1);
        add(100, "KANGK_BLUETOOTH", 1);
        add(QX_SLEEP, "QX_SLEEP", 0);
    }

    /**
     * Registering a type twice would replace its bean but keep the first position, since a
     * LinkedHashMap re-put does not change insertion order.
     */
    private static void add(int type, String name, int scanType) {
        DEVICES.put(type, new DeviceBean(type, name, scanType));
    }

    /**
     * The connect type in a device id: the hex text of "MiaoHealth_" + connect type (a plain
     * number is taken as it is). -1 when the id holds none.
     */
    public static int getDeviceConnectType(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        String text = deviceId.trim();
        // Digits are checked first, so an all-digit id such as "12" is read as decimal 12 and
        // never hex-decoded; spaces around it were trimmed just before.
        if (text.matches("\\d+")) {
            return Integer.parseInt(text);
        }
        try {
            // A hex id decodes to text such as "MiaoHealth_12". Odd-length text, or text like
            // "MiaoHealth_7" whose 'M' is not a hex digit, throws and stays as it was.
            text = new String(DeviceHex.decodeHex(text.toCharArray()), "utf-8");
        } catch (Exception e) {
            // not hex: read the text as it is
        }
        if (text.startsWith(DEVICE_ID_PREFIX)) {
            text = text.substring(DEVICE_ID_PREFIX.length());
        }
        try {
            // Whatever remains that is not an integer, such as "abc", gives -1; a sign is
            // accepted, so "-5" gives -5.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The device id of a connect type (as the platform's device beans make it).
     */
    public static String getDeviceId(int connectType) {
        // Example: connect type 12 turns the 13 UTF-8 bytes of "MiaoHealth_12" into two hex digits
        // each, 26 characters in all, which getDeviceConnectType reads back as 12.
        try {
            return new String(DeviceHex.encodeHex((DEVICE_ID_PREFIX + connectType).getBytes("utf-8")));
        } catch (Exception e) {
            // The plain fallback text still maps back to the same number, because
            // getDeviceConnectType reads non-hex ids as they are.
            return DEVICE_ID_PREFIX + connectType;
        }
    }

    /**
     * Returns null for a type that is not in the table, e.g. 0 or 101.
     */
    public static DeviceBean getDevice(int type) {
        return DEVICES.get(type);
    }

    /**
     * The connect type of a handler name, -1 if unknown.
     */
    public static int getType(String name) {
        // Linear scan with exact, case-sensitive equals; names in the table are distinct, so the
        // first match is the only one.
        for (DeviceBean bean : DEVICES.values()) {
            if (bean.getName().equals(name)) {
                return bean.getType();
            }
        }
        return -1;
    }

    public static List<DeviceBean> getDevices() {
        // A fresh copy wrapped read-only, so callers cannot change the table through it; the
        // DeviceBean objects inside are shared with the table, not copied.
        return Collections.unmodifiableList(new ArrayList<>(DEVICES.values()));
    }
}
