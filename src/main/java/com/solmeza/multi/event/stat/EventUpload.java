/*
 * Sends log entries to a remote log store through the log service SDK. Each entry is wrapped in a
 * LogGroup whose source is the device's public IP, taken from memory, else from the value saved in
 * StatParaUtils, else the text " no ip ". Every upload also starts an IP lookup if no IP is held;
 * the answer arrives on the main-thread handler, which caches and saves it. init builds the shared
 * client configuration, and nothing is sent while SDK logging is off.
 */
package com.solmeza.multi.event.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.log.LogContent;
import com.aliyun.sls.android.sdk.log.LogGroup;
import com.aliyun.sls.android.sdk.model.PostLogResult;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.util.IpFetcher;

class EventUpload {

    private static final String AK = "YOUR_ACCESS_KEY_ID";
    private static final String SK = "YOUR_ACCESS_KEY_SECRET";
    private static final String endpoint = "cn-hongkong.log.aliyuncs.com";
    private static final String project = "YOUR_LOG_PROJECT";
    private static final String logStore = "test1";

    /**
     * Built once by initConfig and shared by every LOGClient; a second init call keeps the first
     * configuration.
     */
    private static ClientConfiguration conf;

    /**
     * Public IP used as the log source; empty until the lookup answers, then reused by every later
     * upload.
     */
    private static String source_ip = "";

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with this code carry the IP string; it is kept in memory and persisted
            // so a later run can use it before its own lookup answers.
            if (msg.what == 1530101) {
                source_ip = (String) msg.obj;
                StatParaUtils.getInstance().saveLastIP(source_ip);
            }
        }
    };

    static void init() {
        initConfig();
    }

    private static void initConfig() {
        if (conf != null)
            return;
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        // Enabling SDK logging here lets asyncUploadLog pass its enabled check.
        SLSLog.enableLog();
    }

    static void uploadLog(LogContent item) {
        uploadLog(item, null);
    }

    static void uploadLogGroup(LogGroup logGroup) {
        asyncUploadLog(logGroup, null);
    }

    static void uploadLog(LogContent item, IEventStatCallBack callback) {
        asyncUploadLog(item, callback);
    }

    private static void asyncUploadLog(LogContent item, String source, IEventStatCallBack callback) {
        // Example: on a first run with no saved IP the source is " no ip "; once the lookup
        // answers, later entries carry the fetched address.
        if (TextUtils.isEmpty(source)) {
            source = StatParaUtils.getInstance().getLastIP();
            if (TextUtils.isEmpty(source)) {
                source = " no ip ";
            }
        }
        // Each call sends a group holding just this one entry, under a fixed topic.
        LogGroup group = new LogGroup("IDO_BLE_LIB", source);
        group.addLog(item);
        asyncUploadLog(group, callback);
    }

    private static void asyncUploadLog(LogContent item, IEventStatCallBack callback) {
        asyncUploadLog(item, source_ip, callback);
    }

    private static void asyncUploadLog(LogGroup logGroup, final IEventStatCallBack callback) {
        if (!SLSLog.isLogEnabled())
            return;
        // Starts the IP lookup only when no IP is held; its answer comes later through the
        // handler, so this group keeps the source it already has.
        getSourceIp();
        // A new credential provider and client are built for each upload, all sharing conf.
        PlainTextAKSKCredentialProvider baiduCredentialProvider = new PlainTextAKSKCredentialProvider(AK, SK);
        LOGClient client = new LOGClient(endpoint, baiduCredentialProvider, conf);
        try {
            client.asyncPostLog(
                    new PostLogRequest(project, logStore, logGroup),
                    new CompletedCallback<PostLogRequest, PostLogResult>() {

                        @Override
                        public void onSuccess(PostLogRequest request, PostLogResult result) {
                            if (callback != null)
                                callback.onSuccess();
                        }

                        @Override
                        public void onFailure(PostLogRequest request, LogException exception) {
                            if (callback != null)
                                callback.onFailed();
                        }
                    }
            );
        } catch (LogException e) {
            // A LogException thrown while posting is printed and reported to the callback as a
            // failure, like an asynchronous failure.
            e.printStackTrace();
            if (callback != null)
                callback.onFailed();
        }
    }

    private static void getSourceIp() {
        if (!TextUtils.isEmpty(source_ip))
            return;
        try {
            String url = "https://api.ipify.org?format=text";
            IpFetcher.getInstance().fetchIp(url, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
