/*
 * Builds one Retrofit instance on first use and hands out service proxies from it. The constructor
 * resolves the base URL once and shares it with HostInterceptor. A later change to the system
 * property therefore affects only whether rewriting happens, not where requests go.
 * HostInterceptor runs before TokenInterceptor, so the token header is added to the already
 * rewritten request.
 */
package com.caldanor.core.http;

import android.content.Context;

import com.caldanor.core.util.SpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例：OkHttp 3 客户端 + RxJava2 适配器 + Gson 转换器。
 * <p>
 * 服务地址是一项设置：读取系统属性 {@code nmg.baseUrl}，未设置时使用 {@link #DEFAULT_BASE_URL}。
 * 设置了该属性时，接口里写死的后台域名（*.example）也改发到该地址，以便测试和本地启动连到本地服务。
 * 已登录时每个请求带上 "token" 头（值为保存的 h_token），请求自己已带该头的不覆盖。
 */
public class RetrofitManager {

    public static final String DEFAULT_BASE_URL = "https://health.example/";

    public static final String BASE_URL_PROPERTY = "nmg.baseUrl";

    /**
     * The same 30 seconds applies separately to connecting, reading and writing.
     */
    private static final long TIMEOUT_SECONDS = 30;

    private static volatile RetrofitManager instance;

    private final Retrofit retrofit;

    private final String baseUrl;

    private RetrofitManager() {
        baseUrl = getBaseUrl();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new HostInterceptor())
                .addInterceptor(new TokenInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Double-checked locking; the first call fixes the base URL for the life of the process.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 当前服务地址，以 "/" 结尾
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().length() == 0) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * context is not used; every service proxy shares the same client and interceptors.
     */
    public <T> T create(Context context, Class<T> service) {
        return retrofit.create(service);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 只在设置了 nmg.baseUrl 时生效：把发往 *.example 后台域名的请求改发到该地址。
     */
    private class HostInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String configured = System.getProperty(BASE_URL_PROPERTY);
            HttpUrl base = HttpUrl.parse(baseUrl);
            HttpUrl url = request.url();
            if (configured != null && base != null && url.host().endsWith(".example")) {
                HttpUrl target = url.newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                request = request.newBuilder().url(target).build();
            }
            return chain.proceed(request);
        }
    }

    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // A token header already on the request wins. When SpUtils.appContext is null the
            // lookup is skipped, and an empty stored value adds nothing. The token is read on
            // every request, so a login or logout takes effect on the next call.
            if (request.header("token") == null && SpUtils.appContext != null) {
                Object token = SpUtils.getDefault("h_token", "");
                if (token != null && token.toString().length() > 0) {
                    request = request.newBuilder().header("token", token.toString()).build();
                }
            }
            return chain.proceed(request);
        }
    }
}
