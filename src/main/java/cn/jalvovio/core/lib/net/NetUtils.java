package cn.jalvovio.core.lib.net;

import android.text.TextUtils;

import cn.jalvovio.core.lib.commons.Constants;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * URLs, query/form text, request headers and signatures of the platform requests.
 */
public class NetUtils {

    /**
     * The absolute URL of an endpoint path of Urls (an absolute URL is kept as it is).
     */
    public static String fullUrl(String url) {
        if (url == null) {
            return null;
        }
        // Absolute URLs pass through unchanged, so uploadPath can point at another server.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A leading slash is dropped before joining, so "/a" and "a" give the same URL.
        String path = url.startsWith("/") ? url.substring(1) : url;
        return Urls.getBaseUrl() + path;
    }

    /**
     * The endpoint's absolute URL with the parameters as query string (values URL-encoded UTF-8;
     * null values are left out).
     */
    public static String makeURL(String url, Map<String, Object> params) {
        String full = fullUrl(url);
        String query = makeParams(params);
        if (TextUtils.isEmpty(query)) {
            return full;
        }
        // An ampersand is used instead of "?" when the url already carries a query.
        return full + (full.contains("?") ? "&" : "?") + query;
    }

    /**
     * "k1=v1&k2=v2" with URL-encoded values, keys in sorted order (query strings).
     */
    public static String makeParams(Map<String, Object> params) {
        return makeParams(params, true);
    }

    /**
     * "k1=v1&k2=v2", keys in sorted order, null values left out. Form bodies take the values as
     * the callers give them (encode false): the callers URL-encode what needs it themselves, as
     * MiaoHealthImpl does with the device_no of uploads.
     */
    public static String makeParams(Map<String, Object> params, boolean encode) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting the keys gives the same text for the same values, whatever the map's order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            // A null value drops the whole pair, so optional fields can simply be put as null.
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            String text = String.valueOf(value);
            sb.append(encode ? encode(key) : key).append('=').append(encode ? encode(text) : text);
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Headers of every platform request: the app id, the user's open id and access token, the
     * time, a sequence number, the platform and SDK version, and the signature
     * md5(open_appid + open_secret + timestamp).
     */
    public static Map<String, String> makeHeader(long sequenceNo) {
        Map<String, String> header = new HashMap<>();
        // The timestamp is both sent and included in the sign, so the two must be the same string.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String appId = Constants.getOpenAppId();
        header.put("open_appid", appId);
        header.put("open_id", Constants.getOpenId());
        header.put("access_token", Constants.getAccessToken());
        header.put("timestamp", timestamp);
        header.put("sequence_no", String.valueOf(sequenceNo));
        header.put("plat", String.valueOf(Constants.PLAT));
        header.put("sdk_version", Constants.SDK_VERSION + "." + Constants.SUBVERSION);
        header.put("sign", md5(appId + Constants.getOpenSecret() + timestamp));
        return header;
    }

    /**
     * Signature of a set of values: md5 of "k1=v1&k2=v2...&secret=open_secret", keys sorted.
     */
    public static String sign(Map<String, Object> values) {
        // Unlike makeParams, null values are kept and signed as "null", and values are not
        // encoded.
        List<String> keys = new ArrayList<>(values.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(values.get(key)).append('&');
        }
        // The secret goes last with no trailing "&". For example, {b=2, a=1} signs
        // "a=1&b=2&secret=S".
        sb.append("secret=").append(Constants.getOpenSecret());
        return md5(sb.toString());
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte gives two lower-case digits, so the result is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // When hashing fails, an empty string is returned and no exception reaches the caller.
            return "";
        }
    }
}
