package com.solmeza.multi.event.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.a_2;
import com.aliyun.sls.android.sdk.e.i.d_2;
import com.aliyun.sls.android.sdk.f.b_2;
import com.aliyun.sls.android.sdk.i.c_2;

class EventUpload {

    private static final String AK = "YOUR_ACCESS_KEY_ID";
    private static final String SK = "YOUR_ACCESS_KEY_SECRET";
    private static final String endpoint = "cn-hongkong.log.aliyuncs.com";
    private static final String project = "YOUR_LOG_PROJECT";
    private static final String logStore = "test1";

    private static a_2 conf;

    private static String source_ip = "";

    /**
     * Runs on the main thread; message 1530101 carries the looked-up address, which is cached in
     * memory and persisted.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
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
        // Runs once; later calls keep the first configuration.
        if (conf != null)
            return;
        conf = new a_2();
        // Connect and socket timeouts are in milliseconds: 15 * 1000 = 15000 ms.
        conf.h(15 * 1000); // 连接超时，15秒
        conf.k(15 * 1000); // socket超时，15秒
        conf.i(5); // 最大并发请求数，5个
        conf.j(2); // 失败后最大重试次数，2次
        com.aliyun.sls.android.sdk.d_2.a();
    }

    static void uploadLog(com.aliyun.sls.android.sdk.f.a_2 item) {
        uploadLog(item, null);
    }

    static void uploadLogGroup(b_2 logGroup) {
        asyncUploadLog(logGroup, null);
    }

    static void uploadLog(com.aliyun.sls.android.sdk.f.a_2 item, IEventStatCallBack callback) {
        asyncUploadLog(item, callback);
    }

    private static void asyncUploadLog(com.aliyun.sls.android.sdk.f.a_2 item, String source, IEventStatCallBack callback) {
        // Falls back from the in-memory address to the saved one, then to " no ip ", so the group
        // source is never empty.
        if (TextUtils.isEmpty(source)) {
            source = StatParaUtils.getInstance().getLastIP();
            if (TextUtils.isEmpty(source)) {
                source = " no ip ";
            }
        }
        b_2 group = new b_2("IDO_BLE_LIB", source);
        group.b(item);
        asyncUploadLog(group, callback);
    }

    private static void asyncUploadLog(com.aliyun.sls.android.sdk.f.a_2 item, IEventStatCallBack callback) {
        asyncUploadLog(item, source_ip, callback);
    }

    private static void asyncUploadLog(b_2 logGroup, final IEventStatCallBack callback) {
        // Leaves silently without calling the callback when this check fails.
        if (!com.aliyun.sls.android.sdk.d.a_2.b())
            return;
        // Only starts an address lookup; its result arrives later through the handler, so this
        // upload still uses the old source.
        getSourceIp();
        d_2 baiduCredentialProvider = new d_2(AK, SK);
        // A new client is built for every upload, using whatever conf holds; conf is null if init
        // was never called.
        com.aliyun.sls.android.sdk.b_2 client = new com.aliyun.sls.android.sdk.b_2(endpoint, baiduCredentialProvider, conf);
        try {
            client.a(
                    new com.aliyun.sls.android.sdk.g.a_2(project, logStore, logGroup),
                    new com.aliyun.sls.android.sdk.e.j.a_2<com.aliyun.sls.android.sdk.g.a_2, com.aliyun.sls.android.sdk.h.a_2>() {

                        @Override
                        public void onSuccess(com.aliyun.sls.android.sdk.g.a_2 request, com.aliyun.sls.android.sdk.h.a_2 result) {
                            if (callback != null)
                                callback.onSuccess();
                        }

                        @Override
                        public void onFailure(com.aliyun.sls.android.sdk.g.a_2 request, LogException exception) {
                            if (callback != null)
                                callback.onFailed();
                        }
                    }
            );
        } catch (LogException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFailed();
        }
    }

    private static void getSourceIp() {
        // Looks the address up only while none is cached in memory.
        if (!TextUtils.isEmpty(source_ip))
            return;
        try {
            String url = "https://api.ipify.org?format=text";
            c_2.e().c(url, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
