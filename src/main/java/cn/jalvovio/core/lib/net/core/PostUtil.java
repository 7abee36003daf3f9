/*
 * Sends an HTTP POST whose body is mData. The body is encoded with mCharset, which every HttpUtil
 * constructor sets to UTF-8, and it is written inside createHttpConnection itself. Because the
 * inherited run loop calls createHttpConnection again for each retry, every attempt rewrites and
 * resends the body.
 */
package cn.jalvovio.core.lib.net.core;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * @Title: PostUtil.java
 * @Description: 发送Http Post请求
 */
public class PostUtil extends HttpUtil {

    /**
     * The public listener form uses a 10000 ms timeout; the public urlPath form below uses 5000
     * ms.
     */
    public PostUtil(int apiId, String url, String data, int mark,
                    OnHttpResponseListener onHttpResponseListener, Object dataListener, boolean needCache,
                    String uploadUrl) {
        super(apiId, url, 0, 10000, mark, onHttpResponseListener,
                dataListener, needCache, uploadUrl);
        this.mData = data;
    }


    public PostUtil(int apiId, String url, String data, int mark, String urlPath, boolean needCache) {
        super(apiId, url, 0, 5000, mark, urlPath, needCache, null);
        this.mData = data;
    }


    protected PostUtil(int mAPIId, String mUrl, int mPriority, int mTimeout, String data,
                       int mark, OnHttpResponseListener onHttpResponseListener, boolean needCache) {
        super(mAPIId, mUrl, mPriority, mTimeout, mark, onHttpResponseListener, null,
                needCache, null);
        this.mData = data;
    }


    protected PostUtil(int mAPIId, String mUrl, int mPriority, int mTimeout, String data,
                       int mark, String urlPath, boolean needCache) {
        super(mAPIId, mUrl, mPriority, mTimeout, mark, urlPath, needCache, null);
        this.mData = data;
    }


    protected PostUtil(int mAPIId, String mUrl, int mPriority, int mTimeout, String data,
                       int mark, boolean needCache) {
        super(mAPIId, mUrl, mPriority, mTimeout, mark, null, needCache, null);
        this.mData = data;
    }

    @Override
    protected HttpURLConnection createHttpConnection()
            throws IOException {
        // METHOD is set before the base connection is built, so if building throws, run saves the
        // request as "POST".
        METHOD = "POST";
        HttpURLConnection httpURLConnection = super.createHttpConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoOutput(true);

        // A null or empty mData sends no body and no Content-Length. The form-urlencoded
        // Content-Type default from the base class still applies.
        if (!TextUtils.isEmpty(mData)) {
            byte[] bypes = mData.getBytes(mCharset);
            try {
                // The length is the encoded byte count, not the string length: "é" counts as 2
                // bytes in UTF-8.
                httpURLConnection.setRequestProperty("Content-Length",
                        String.valueOf(bypes.length));
                // getOutputStream connects and sends the headers, so every request property must
                // be set before this line.
                httpURLConnection.getOutputStream().write(bypes);
                httpURLConnection.getOutputStream().flush();
                httpURLConnection.getOutputStream().close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return httpURLConnection;
    }
}
