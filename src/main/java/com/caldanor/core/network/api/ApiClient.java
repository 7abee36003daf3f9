/*
 * Holds no state of its own. create forwards to the RetrofitManager singleton, whose first use
 * fixes the base URL.
 */
package com.caldanor.core.network.api;

import android.content.Context;

import com.caldanor.core.http.RetrofitManager;

/**
 * 接口客户端：按接口类型创建服务代理，与 RetrofitManager 共用同一个 Retrofit（同一服务地址与拦截器）。
 */
public class ApiClient {

    private static volatile ApiClient instance;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * The context is passed through, but RetrofitManager.create ignores it.
     */
    public <T> T create(Context context, Class<T> service) {
        return RetrofitManager.getInstance().create(context, service);
    }
}
