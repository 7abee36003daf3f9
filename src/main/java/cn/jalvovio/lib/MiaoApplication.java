/*
 * Static SDK entry point. init checks the app id and secret, then takes one of two paths. If an
 * earlier init in this process used the same credentials, and those are stored in MIAO_HEAL_SP
 * along with an open_key, it reports success at once. Otherwise it records the application context
 * and delegates to MiaoCoreApplication.init. The other methods forward to MiaoCoreApplication or
 * return the stored context, which stays null until init has taken the second path.
 */
package cn.jalvovio.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.MiaoCoreApplication;
import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.core.lib.utils.DeviceType;
import cn.jalvovio.lib.listeners.MiaoInitListener;

public class MiaoApplication {
    private static String TAG = "MiaoApplication";
    private static Context miaoContext;
    public static final String sharedPreferencesName = "MIAO_HEAL_SP";
    public static Boolean isReal = false;
    private static boolean iSinit = false;
    /**
     * Prepends DeviceType.DEVICE_ID_PREFIX and hex-encodes the UTF-8 bytes. If encoding throws,
     * the prefixed string is returned unencoded.
     */
    public static String getDevcieId(String deviceId) {
        String deviceIdReal = DeviceType.DEVICE_ID_PREFIX + deviceId;
        try {
            byte[] bytes = deviceIdReal.getBytes("utf-8");
            return new String(DeviceHex.encodeHex(bytes));
        } catch (Exception e) {
            return deviceIdReal;
        }
    }

    static public Context getMiaoContext() {
        return miaoContext;
    }

    static protected MiaoWebViewClient getMiaoCoreWebViewClient(WebViewClient webViewClient) {
        return MiaoCoreApplication.getMiaoWebViewClient(webViewClient);
    }

    public static MiaoHealthElder getMiaoHealthElderManager() {
        return MiaoCoreApplication.getMiaoHealthElderManager();
    }
    public static MiaoHealth getMiaoHealthManager() {
        return MiaoCoreApplication.getMiaoHealthManager();
    }


    /**
     * Synchronized on the class, so concurrent calls cannot interleave the credential check with
     * the updates to miaoContext and iSinit.
     */
    public synchronized static void init(Application app, String openAppid, String openSecet, MiaoInitListener miaoInitListener) {
        // A null or empty value is reported through onError with code 0 and init stops.
        // miaoInitListener itself must not be null.
        if(TextUtils.isEmpty(openAppid)) {
            miaoInitListener.onError(0,"openAppid不能为空");
            return;
        }
        if(TextUtils.isEmpty(openSecet)) {
            miaoInitListener.onError(0,"openSecret不能为空");
            return;
        }
        SharedPreferences sharedPreferences = app.getSharedPreferences(MiaoApplication.sharedPreferencesName, Context.MODE_PRIVATE);
        String miao_open_app_id = sharedPreferences.getString("miao_open_app_id","");
        String miao_open_secret = sharedPreferences.getString("miao_open_secret","");
        String miao_open_key = sharedPreferences.getString("open_key","");
        // The fast path needs all of these: a prior init in this process, non-empty stored id,
        // secret and open_key, and stored values equal to the arguments. Any mismatch, such as a
        // changed secret, runs the core init again.
        if(miaoContext!=null && iSinit && !TextUtils.isEmpty(miao_open_app_id) && !TextUtils.isEmpty(miao_open_secret) && !TextUtils.isEmpty(miao_open_key) && openAppid.equals(miao_open_app_id) && openSecet.equals(miao_open_secret)) {
            miaoInitListener.onSuccess();
        }else {
            miaoContext = app.getApplicationContext();
            MiaoCoreApplication.init(app, openAppid, openSecet, miaoInitListener);
            // isReal is copied from the core only after its init call returns.
            isReal = MiaoCoreApplication.isReal;
            iSinit =true;
        }
    }

    protected static void setDeviceSn(WebView webView, String deviceSn, String functional_id) {
        MiaoCoreApplication.setDeviceSn(webView, deviceSn, functional_id);
    }

}
