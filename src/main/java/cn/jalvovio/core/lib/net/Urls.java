/*
 * Keeps the platform endpoints as relative paths and works out the base URL they hang off.
 * getBaseUrl reads a system property on every call, so a value set at run time applies to the next
 * request URL that is built. It always ends the base in a slash, so NetUtils.fullUrl can append a
 * path directly. The ACTION_ and GET_ constants are paths with no leading slash. Measurement
 * uploads and queries share a data/<kind>/ prefix and differ only in the upload or list ending.
 */
package cn.jalvovio.core.lib.net;

/**
 * Endpoints of the Miao device platform, as paths under the platform's base URL. The base URL is
 * a setting: the system property "miao.baseUrl", else DEFAULT_BASE_URL. NetUtils.makeURL puts
 * the two together at request time.
 */
public class Urls {

    /**
     * Set it with System.setProperty before request URLs are built; a blank or whitespace-only
     * value counts as unset.
     */
    public static final String BASE_URL_PROPERTY = "miao.baseUrl";
    public static final String DEFAULT_BASE_URL = "https://open-platform.example/miao/";

    /**
     * The base URL in force now, always ending in '/'.
     */
    public static String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        // A value of only spaces counts as no value, so the default is used rather than an empty
        // base that would leave bare paths.
        if (base == null || base.trim().length() == 0) {
            base = DEFAULT_BASE_URL;
        }
        base = base.trim();
        // The slash is added only when it is missing, so a base that already ends in '/' does not
        // get a double slash.
        return base.endsWith("/") ? base : base + "/";
    }

    // ---- account (10001, 10002)
    public static final String ACTION_CONFIG = "open/config";
    public static final String ACTION_CREATE_USER = "open/user/create";

    // ---- device catalogue (10003, 10004, 10026, 10040)
    public static final String ACTION_DEVICE_TYPE_LIST = "device/type/list";
    /**
     * These paths have no leading slash, but fullUrl strips one if present, so "device/list" and
     * "/device/list" resolve to the same URL.
     */
    public static final String ACTION_DEVICE_LIST = "device/list";
    public static final String ACTION_DEVICE_LIST_BY_FUNCTION = "device/list/function";
    public static final String ACTION_SEARCH_DEVICE = "device/search";
    public static final String ACTION_DEVICE_DETAIL = "device/detail";

    // ---- the user's devices (10005 to 10008, 10038, 10047)
    public static final String ACTION_CHECK_BIND = "user/device/check";
    public static final String ACTION_USER_DEVICE_LIST = "user/device/list";
    public static final String ACTION_BIND_DEVICE = "user/device/bind";
    public static final String ACTION_UNBIND_DEVICE = "user/device/unbind";
    public static final String ACTION_UNBIND_ALL_DEVICE = "user/device/unbind_all";
    public static final String ACTION_SET_DATA_SOURCE = "user/device/data_source";

    // ---- bind page loaded in the DeviceBindWebView
    public static final String ACTION_WEBVIEW_BIND_URL = "web/device/bind";

    // ---- measurements: upload
    public static final String ACTION_GETBGLUCOSE_UPLOAD = "data/blood_glucose/upload";
    /**
     * Each upload path here has a matching list path below with the same data/<kind>/ prefix, e.g.
     * data/spo2/upload and data/spo2/list.
     */
    public static final String ACTION_UPLOAD_BP = "data/blood_pressure/upload";
    public static final String ACTION_UPLOAD_TP = "data/temperature/upload";
    public static final String ACTION_UPLOAD_SM = "data/slimming/upload";
    public static final String ACTION_UPLOAD_SP = "data/sport/upload";
    public static final String ACTION_UPLOAD_SL = "data/sleep/upload";
    public static final String ACTION_UPLOAD_H = "data/heart/upload";
    public static final String ACTION_UPLOAD_SP02 = "data/spo2/upload";
    public static final String ACTION_UPLOAD_SLEEP_PRO = "data/sleep_pro/upload";
    public static final String ACTION_UPLOAD_URINALYSIS = "data/urinalysis/upload";
    public static final String ACTION_UPLOAD_FETAL_HR = "data/fetal_hr/upload";
    public static final String ACTION_UPLOAD_ECGDATA = "data/ecg/upload";
    public static final String ACTION_UPLOAD_BT = "data/blood_fat/upload";

    // ---- measurements: query
    public static final String GET_BG_DATE = "data/blood_glucose/list";
    public static final String GET_BP_DATE = "data/blood_pressure/list";
    public static final String GET_TP_DATE = "data/temperature/list";
    public static final String GET_SM_DATE = "data/slimming/list";
    public static final String GET_SP_DATE = "data/sport/list";
    public static final String GET_SL_DATE = "data/sleep/list";
    public static final String GET_H_DATE = "data/heart/list";
    public static final String GET_SP02_DATA = "data/spo2/list";
    public static final String ACTION_GET_SLEEP_PRO = "data/sleep_pro/list";
    public static final String ACTION_GET_URINALYSIS = "data/urinalysis/list";
    public static final String ACTION_GET_FETAL_HR = "data/fetal_hr/list";
    public static final String ACTION_GET_ECGDATA = "data/ecg/list";
    public static final String ACTION_GET_BT = "data/blood_fat/list";
    public static final String GET_DATE_ALL = "data/all/list";

    // ---- elder watch
    public static final String ADD_ELDER_CONTACT = "elder/contact/add";
    public static final String GET_ELDER_ALERT = "elder/alert/list";
    public static final String GET_ELDER_POSITION = "elder/position";
    public static final String GET_ELDER_POSITION_LIST = "elder/position/list";
}
