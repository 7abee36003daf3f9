package cn.jalvovio.core.lib.net.core;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * @Title: GetUtil.java
 * @Description: Http Get请求
 */
public class GetUtil extends HttpUtil {

    public static final int mTimeOut = 15 * 1000;


    /**
     * 构造函数
     *
     * @param apiId
     * @param url
     * @param mark
     * @param onHttpResponseListener
     * @param dataListener
     * @param needCache
     */
    public GetUtil(int apiId, String url, int mark, OnHttpResponseListener onHttpResponseListener,
                   Object dataListener, boolean needCache) {
        // Uses priority 0 and the default 15 s timeout (mTimeOut).
        super(apiId, url, 0, mTimeOut, mark, onHttpResponseListener, dataListener, needCache, null);
    }

    /**
     * 构造函数
     *
     * @param apiId
     * @param url
     * @param priority
     * @param timeout
     * @param mark
     * @param onHttpResponseListener
     * @param needCache
     */
    public GetUtil(int apiId, String url, int priority, int timeout, int mark, OnHttpResponseListener onHttpResponseListener,
                   boolean needCache) {
        super(apiId, url, priority, timeout, mark, onHttpResponseListener, null, needCache, null);
    }

    /**
     * 构造函数
     *
     * @param apiId
     * @param url
     * @param priority
     * @param timeout
     * @param mark
     * @param needCache
     */
    public GetUtil(int apiId, String url, int priority, int timeout, int mark, boolean needCache) {
        // This overload has no listener; the null fills the urlPath slot of the base constructor.
        super(apiId, url, priority, timeout, mark, null, needCache, null);
    }

    /**
     * 构造函数
     *
     * @param apiId
     * @param url
     * @param mark
     * @param needCache
     */
    public GetUtil(int apiId, String url, int mark, boolean needCache) {
        super(apiId, url, 0, mTimeOut, mark, null, needCache, null);
    }

    /**
     * 构造函数
     *
     * @param apiId
     * @param url
     * @param mark
     * @param urlPath
     * @param needCache
     */
    public GetUtil(int apiId, String url, int mark, String urlPath, boolean needCache) {
        // A non-empty urlPath marks this request as a replay of a cached URL, so saveFailUrl skips
        // it and deleteUrl may remove it.
        super(apiId, url, 0, mTimeOut, mark, urlPath, needCache, null);
    }


    @Override
    protected HttpURLConnection createHttpConnection()
            throws IOException {
        // Sets the shared static METHOD before connecting, so run() can still report GET if
        // opening the connection throws.
        METHOD = "GET";
        HttpURLConnection httpURLConnection = super.createHttpConnection();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setDoOutput(false);
        return httpURLConnection;
    }
}
