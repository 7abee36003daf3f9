/*
 * Runs one HTTP request as a prioritized task and reports the outcome to an
 * OnHttpResponseListener. run calls the subclass's createHttpConnection, which sets the method,
 * headers and any body, then polls the status and rebuilds the connection on non-200 replies. A
 * 200 reply goes to handleResponse, which reads the body into a JSON object for
 * onHttpResponseSuccess. Every failure path ends in handleException and onHttpResponseFail. With
 * caching on, saveFailUrl records a failed request that has no urlPath, and deleteUrl removes the
 * urlPath directory after a success. start runs the task on a new plain thread.
 */
package cn.jalvovio.core.lib.net.core;

import android.text.TextUtils;

import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.utils.MiaoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: HttpUtil.java
 * @Description: Http网络请求核心类
 * <p>
 * Only use for secondary encapsulation
 */
public abstract class HttpUtil extends BasePriorityTask {

    private final String TAG = getClass().getSimpleName();

    /**
     * 请求失败，捕获到Exception
     */
    public static final int HTTP_RESPONSE_FAIL_STATECODE_IOEXCEPTION = 1;
    /**
     * 请求失败，JSONException
     */
    public static final int HTTP_RESPONSE_FAIL_STATECODE_JSONEXCEPTION = 2;
    /**
     * 请求失败，HttpURLConnection = null;
     */
    public static final int HTTP_RESPONSE_FAIL_HTTPURLCONNECTION_NULL = 3;
    /**
     * 字符编码
     */
    protected static final String UTF8 = "UTF-8";


    /**
     * METHOD is static, so it is shared by every instance. GetUtil and PostUtil overwrite it each
     * time they build a connection, and run reads it only when no connection object exists.
     */
    public static String METHOD = "";
    /**
     * UA
     */
    protected String mUserAgent = "";
    /**
     * 请求数据
     */
    protected String mData;

    /**
     * 请求地址
     */
    // HttpUrl
    protected String mUrl = "";

    /**
     * 请求优先级
     */
    protected int mPriority = 0;
    /**
     * HTTP请求超时时间
     */
    protected int mTimeout = 10 * 1000;

    /**
     * HTTP请求错误重试次数
     */
    protected int mRetryNumber = 2;

    // Charset
    protected String mCharset;
    // 接口映射ID
    protected int mAPIId;
    // 请求标记
    protected int mMark;

    // 缓存的动态文件夹名字
    protected String mUrlPath;

    // 是否需要缓存
    protected boolean mNeedCache = false;
    // 额外参数
    protected Object mDataListener;
    // Http返回监听器
    protected OnHttpResponseListener mOnHttpResponseListener;
    // 头
    protected HashMap<String, String> headers = new HashMap<>();

    // 唯一ID号
    protected UUID mId;


    // 添加的上传路径,暂时没有处理
    protected String uploadUrl = "";

    /**
     * Listener form: the charset is fixed to UTF8 and urlPath is null, so saveFailUrl may record
     * this request when caching is on.
     */
    protected HttpUtil(int mAPIId, String mUrl, int mPriority, int mTimeout, int mark, OnHttpResponseListener onHttpResponseListener,
                       Object dataListener, boolean needCache, String uploadUrl) {
        this(mAPIId, mUrl, mPriority, mTimeout, UTF8, mark, onHttpResponseListener, dataListener, null, needCache, uploadUrl);
    }

    /**
     * urlPath form: the charset is UTF8, and the listener and extra data are both null, so results
     * go nowhere until setOnHttpResponseListener is called.
     */
    protected HttpUtil(int mAPIId, String mUrl, int mPriority, int mTimeout, int mark, String urlPath, boolean needCache, String uploadUrl) {
        this(mAPIId, mUrl, mPriority, mTimeout, UTF8, mark, null, null, urlPath, needCache, null);
    }

    /**
     * 构造函数
     *
     * @param mAPIId                 API ID
     * @param mUrl                   URL地址
     * @param mPriority              任务优先级
     * @param mTimeout               超时时间
     * @param mCharset               字符编码
     * @param mMark                  ID
     * @param mOnHttpResponseListener Http返回监听器
     * @param mDataListener          额外参数
     * @param mUrlPath               API路径
     * @param mNeedCache             是否需要缓存
     * @param uploadUrl              添加的上传路径,暂时没有用上
     */
    protected HttpUtil(int mAPIId, String mUrl, int mPriority, int mTimeout, String mCharset, int mMark,
                       OnHttpResponseListener mOnHttpResponseListener,
                       Object mDataListener, String mUrlPath, boolean mNeedCache, String uploadUrl) {
        super();
        this.mAPIId = mAPIId;
        this.mUrl = mUrl;
        this.mPriority = mPriority;
        // Also stores the priority in the field inherited from BasePriorityTask.
        priority = mPriority;
        this.mTimeout = mTimeout;
        // A fresh random UUID per instance, so two tasks with the same URL and mark still have
        // distinct ids.
        mId = UUID.randomUUID();
        this.mCharset = mCharset;
        this.mMark = mMark;
        this.mDataListener = mDataListener;
        this.mOnHttpResponseListener = mOnHttpResponseListener;
        this.mUrlPath = mUrlPath;
        this.mNeedCache = mNeedCache;
        this.uploadUrl = uploadUrl;
    }

    public HttpUtil addHeader(String key, String value) {
        // Recreates the map only if it has been nulled. It starts non-null, and both add methods
        // return this so calls can be chained.
        if (null == headers) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    /**
     * 添加头
     *
     * @param newHeaders 新的头
     * @return
     */
    public HttpUtil addHeaders(HashMap<String, String> newHeaders) {
        if (null == headers) {
            headers = new HashMap<>();
        }
        headers.putAll(newHeaders);
        return this;
    }

    /**
     * 创建Http连接
     *
     * @return HttpURLConnection
     * @throws IOException 网络IO异常
     */
    protected HttpURLConnection createHttpConnection()
            throws IOException {
        HttpURLConnection mHttpURLConnection = null;
        // openConnection does not contact the server; the request goes out at the first
        // getResponseCode, or at getOutputStream for a body.
        URL url = new URL(mUrl);
        mHttpURLConnection = (HttpURLConnection) url.openConnection();
        mHttpURLConnection.setConnectTimeout(mTimeout);
        mHttpURLConnection.setReadTimeout(mTimeout);
        mHttpURLConnection.setDoInput(true);
        mHttpURLConnection.setUseCaches(false);

        // Caller headers are added first, so the defaults below can check whether a key was
        // already supplied.
        if (null != headers) {
            for (String headerKey : headers.keySet()) {
                mHttpURLConnection.addRequestProperty(headerKey, headers.get(headerKey));
            }
        }
        // 默认添加
        if (!TextUtils.isEmpty(mUserAgent) && !headers.containsKey("User-Agent") && !headers.containsKey("user-agent")) {
            mHttpURLConnection.setRequestProperty("User-Agent", mUserAgent);
        }

        // 默认添加
        if (!headers.containsKey("Content-Type") && !headers.containsKey("content-type")) {
            mHttpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + UTF8);
        }
        // 默认添加
        mHttpURLConnection.setRequestProperty("Accept-Charset", UTF8);

        return mHttpURLConnection;
    }

    /**
     * 删除指定的文件储存的网络路径 path隔开
     *
     * @param path
     */
    public void deleteUrl(String path) {
        // Deletes only when this request was built with a urlPath and caching is on, the opposite
        // condition to saveFailUrl.
        if (!TextUtils.isEmpty(mUrlPath) && mNeedCache) {
            FileManager.getInstance().deleteDirectory(path);
        }
    }

    /**
     * Get Http Response Data Listener
     *
     * @return
     */
    public OnHttpResponseListener getOnHttpResponseListener() {
        return mOnHttpResponseListener;
    }

    /**
     * 取得URL的数据
     */
    public String getUrlData(String method) {

        // The result serializes method, URL, headers, API id and mark. The body is added only for
        // "POST", so a GET record has no param key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", method);
            jsonObject.put("url", mUrl);
            jsonObject.put("headers",
                    CacheDataRequestManager.getInstance().hashMapToJson(headers));
            jsonObject.put("APIId", mAPIId);
            jsonObject.put("mark", mMark);
            if ("POST".equals(method)) {
                jsonObject.put("param", mData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 异常后，统一处理
     * @param responseCode
     * @param message
     * @param dataListener
     */
    protected void handleException(int responseCode, String message, Object dataListener) {
        // Without a listener, failures are dropped silently. The caller decides which object to
        // pass back as extra data.
        if (null != mOnHttpResponseListener) {
            mOnHttpResponseListener.onHttpResponseFail(mAPIId, mMark, responseCode, message,
                    dataListener);
        }
    }

    /**
     * 处理Http返回的数据
     *
     * @param mHttpURLConnection
     */
    protected void handleResponse(HttpURLConnection mHttpURLConnection) {
        try {
            InputStream is;
            BufferedReader br;
            StringBuffer sb;
            String readLine;
            String result;
            JSONObject responseData = new JSONObject();

            if (null != mHttpURLConnection) {
                // When reached from run, the status was already read there, so this call returns
                // the stored code without sending again.
                int responseCode = mHttpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) { // 正常调通

                    // 将服务器返回的输入转换成字符串
                    responseData.put("stateCode", responseCode);

                    is = mHttpURLConnection.getInputStream();
                    // Lines are decoded as UTF-8 regardless of mCharset. Each line gets "\r\n"
                    // appended, so a body "a\nb" becomes "a\r\nb\r\n".
                    br = new BufferedReader(new InputStreamReader(is, UTF8));
                    sb = new StringBuffer();
                    readLine = br.readLine();
                    while (readLine != null) {
                        sb.append(readLine);
                        sb.append("\r\n");
                        readLine = br.readLine();
                    }

                    is.close();
                    br.close();
                    result = new String(sb.toString());

                    // An empty body leaves "response" out of the JSON, while "stateCode" is still
                    // present.
                    if (!TextUtils.isEmpty(result)) {
                        responseData.put("response", result);
                    }

                    MiaoLog.i(TAG, "response====ok===" + mHttpURLConnection.getURL() + "     result============" + result);
                    // 通知handler通信成功

                    if (null != mOnHttpResponseListener) {
                        mOnHttpResponseListener.onHttpResponseSuccess(mAPIId, mMark,
                                responseData, mDataListener);
                    }

                } else {

                    is = mHttpURLConnection.getErrorStream();
                    br = new BufferedReader(new InputStreamReader(is, UTF8));

                    sb = new StringBuffer();
                    String line;

                    line = br.readLine();
                    while (line != null) {
                        sb.append(line);
                        sb.append("\r\n");
                        line = br.readLine();
                    }
                    is.close();
                    br.close();

                    result = new String(sb.toString());
                    MiaoLog.i(TAG, "response====error===" + result);
                    // 调用失败
                    handleException(responseCode, result, mDataListener);
                }
            } else {
                // A null connection is reported with code 3 instead of throwing.
                handleException(HTTP_RESPONSE_FAIL_HTTPURLCONNECTION_NULL, "httpURLConnection NULL",
                        mDataListener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The message is "http:", then the source position of this method taken from a fresh
            // stack trace, then the exception text.
            handleException(HTTP_RESPONSE_FAIL_STATECODE_JSONEXCEPTION,
                    "http:"
                            + new Throwable().getStackTrace()[0]
                            .getLineNumber() + ":" + e.toString(),
                    mDataListener);
        } catch (Throwable e) {
            // Catches Throwable, so runtime errors from reading or from the listener's success
            // callback are also reported as code 1.
            e.printStackTrace();
            handleException(HTTP_RESPONSE_FAIL_STATECODE_IOEXCEPTION,
                    "http:"
                            + new Throwable().getStackTrace()[0]
                            .getLineNumber() + ":" + e.toString(),
                    mDataListener);
        }
    }

    /**
     * Opens the connection, checks the status, and for a non-200 result waits 3 s before asking
     * again. With mRetryNumber 2 the loop runs at most three times. Each retry opens a new
     * connection, so every pass sends the request again.
     */
    @Override
    public void run() {
        HttpURLConnection mHttpURLConnection = null;
        try {
            // If this throws, no connection exists, and the catch below falls back to METHOD for
            // saving.
            mHttpURLConnection = createHttpConnection();
            int responseCode;
            boolean isTry = true;
            int mTryNum = 0;
            do {
                // On retries, this is the call that actually sends the rebuilt request.
                responseCode = mHttpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) { // 正常调通
                    isTry = false;
                    handleResponse(mHttpURLConnection);//处理成功的返回数据
                    // Runs after the success callback returns, and only on this 200 path.
                    deleteUrl(mUrlPath);//删除本地缓存的文件

                } else {
                    // The 3 s pause happens before each retry, including the final failed pass.
                    // Three failures therefore take about 9 s of sleeping.
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    // The retry callback fires on every failure. On the last one it reports try 3
                    // of 2, even though no further request follows.
                    mTryNum++;
                    if (null != mOnHttpResponseListener) {
                        mOnHttpResponseListener.onHttpResponseReTry(mAPIId, mMark, mTryNum, mRetryNumber);
                    }
                    // The rebuild is skipped once mTryNum exceeds mRetryNumber, so the last failed
                    // connection stays open for saveFailUrl and is closed in finally.
                    if (mTryNum <= mRetryNumber) {
                        mHttpURLConnection.disconnect();
                        mHttpURLConnection = createHttpConnection();
                    }
                }
            } while (mTryNum <= mRetryNumber && isTry);

            // 重试后仍然失败
            if (isTry) {
                // The reported code is the last HTTP status seen, such as 500, rather than one of
                // the class constants.
                handleException(responseCode, "网络请求失败", mDataListener);
                // 缓存文件
                saveFailUrl(mHttpURLConnection.getRequestMethod());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            handleException(HTTP_RESPONSE_FAIL_STATECODE_IOEXCEPTION,
                    "http:"
                            + new Throwable().getStackTrace()[0]
                            .getLineNumber() + ":" + e.toString(),
                    mDataListener);

            // With a connection, its own request method is used; otherwise the static METHOD is
            // used, which holds whichever GET or POST connection was built last.
            if (null != mHttpURLConnection) {
                // 缓存文件
                saveFailUrl(mHttpURLConnection.getRequestMethod());
            } else {
                // 缓存文件
                saveFailUrl(METHOD);
            }
        } finally {
            // Disconnect runs on every exit path, including after a successful handleResponse.
            if (null != mHttpURLConnection) {
                mHttpURLConnection.disconnect();
            }
        }

    }

    /**
     * 保存错误URL
     */
    public void saveFailUrl(String method) {

        // Records only requests without a urlPath and with caching on, using the JSON from
        // getUrlData and the method name.
        if (TextUtils.isEmpty(mUrlPath) && mNeedCache) {
            FileManager.getInstance().saveUrl(getUrlData(method), method);
        }
    }

    /**
     * 设置返回回来的监听
     *
     * @param mOnHttpResponseListener HTTP返回监听器
     */
    public void setOnHttpResponseListener(
            OnHttpResponseListener mOnHttpResponseListener) {
        this.mOnHttpResponseListener = mOnHttpResponseListener;
    }

    /**
     * 设置UA
     *
     * @param mUA
     */
    public HttpUtil setUserAgent(String mUA) {
        this.mUserAgent = mUA;
        return this;
    }

    /**
     * 开启线程
     */
    public void start() {
        // Each call starts a new thread that runs the whole request. Calling it twice sends the
        // request twice.
        new Thread(this).start();
    }
}
