/*
 * Holds the library's process-wide state and is its static entry point. init stores the
 * application context, the app id and secret and the environment flag. It then starts
 * MiaoHealthImpl with them and calls sendCacheUrl. sendCacheUrl waits on a background thread, then
 * replays request files that FileManager has saved, handing each to CacheDataRequestManager by its
 * GET or POST suffix. The manager getters and setDeviceSn read the statics that init fills, so
 * init has to run first.
 */
package cn.jalvovio.core.lib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.net.NetUtils;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.core.lib.utils.Utils;
import cn.jalvovio.core.lib.webview.MiaoCoreWebViewClient;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoInitListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiaoCoreApplication {

    /**
     * Application context stored by init; the getters pass it on as is, so calling them before
     * init hands null to the managers.
     */
    private static Context miaoContext;

    public static Boolean isReal = true;

    /**
     * Counter sent in request headers; setDeviceSn uses the current value and then increments it,
     * so the first call sends 0 and the next sends 1.
     */
    private static long sequence_no = 0;

    /**
     * Delay before a replay starts, in milliseconds: 30 * 1000 = 30 seconds.
     */
    private static final long SLEEP_TIME = 30 * 1000;

    public static String mOpenAppid;
    public static String mOpenSecret;

    /**
     * True while no replay thread is running; the thread clears it when it starts and sets it
     * again after its loop, and sendCacheUrl returns early while it is false.
     */
    private static boolean isCacheRequestFinish = true;

    public static Context getMiaoContext() {
        return miaoContext;
    }

    public static MiaoHealthElder getMiaoHealthElderManager() {
        return MiaoHealthElderImpl.getInstance(miaoContext);
    }

    public static MiaoHealth getMiaoHealthManager() {
        MiaoLog.e("MiaoCoreApplication", "检查环境 " + isReal);
        return MiaoHealthImpl.getInstance(miaoContext);
    }

    public static MiaoCoreWebViewClient getMiaoWebViewClient(WebViewClient webViewClient) {
        return new MiaoCoreWebViewClient(webViewClient);
    }

    public static void init(Application application, String id, String secret, MiaoInitListener listener) {
        // The context is stored first because MiaoHealthImpl and the permission check in
        // sendCacheUrl both use it.
        miaoContext = application.getApplicationContext();
        isReal = Utils.getReal();
        mOpenAppid = id;
        mOpenSecret = secret;

        MiaoHealthImpl.getInstance(miaoContext).initWithAppid(application, mOpenAppid, mOpenSecret, listener);

        String str = "MiaoCoreApplication===init======" + mOpenAppid + "  " + mOpenSecret;
        sendCacheUrl();
    }

    public static void sendCacheUrl() {
        if (!isCacheRequestFinish) {
            // 上一次的请求还没有完成
            return;
        }
        // Without storage write permission nothing is replayed and the flag is left as it was, so
        // a later call can try again.
        if (ContextCompat.checkSelfPermission(miaoContext, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                isCacheRequestFinish = false;
                // 休眠一段时间
                try {
                    // If the sleep is interrupted, the stack trace is printed and the replay
                    // begins at once instead of after the full delay.
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CacheDataRequestManager cacheDataRequestManager = CacheDataRequestManager
                        .getInstance();
                FileManager fileManager = FileManager.getInstance();
                List<String> list = fileManager.getUrlFileName();
                for (String s : list) {
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    // Trimming is used only for the suffix test; the untrimmed name is what gets
                    // passed on. A name with neither suffix is skipped.
                    if (s.trim().endsWith(FileManager.GET_SUFFIX)) {
                        cacheDataRequestManager.setGETRequset(s);
                    } else if (s.trim().endsWith(FileManager.POST_SUFFIX)) {
                        cacheDataRequestManager.setPOSTRequset(s);
                    }
                }
                isCacheRequestFinish = true;
            }
        });
        thread.start();
    }

    public static void deleteAllCacheUrls() {
        FileManager fileManager = FileManager.getInstance();
        File file = new File(fileManager.getCacheDirectory());
        fileManager.deleteDirectory(file.getPath());
    }

    public static void setDeviceSn(WebView webView, String deviceSn, String deviceNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("open_appid", Constants.getOpenAppId());
        params.put("access_token", Constants.getAccessToken());
        params.put("open_id", Constants.getOpenId());
        params.put("device_sn", deviceSn);
        params.put("timestamp", System.currentTimeMillis());
        String mURL = NetUtils.makeURL(Urls.ACTION_WEBVIEW_BIND_URL, params);
        // Post-increment: this request gets the current number and the next call gets one more.
        Map<String, String> header = NetUtils.makeHeader(sequence_no++);
        webView.loadUrl(mURL, header);
    }
}
