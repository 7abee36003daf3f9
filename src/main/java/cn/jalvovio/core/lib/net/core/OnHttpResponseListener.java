package cn.jalvovio.core.lib.net.core;

/**
 * Result of a request of HttpUtil. tag is the request's API id (Constants.Constant_100xx),
 * requestType its mark; result is a JSONObject with "stateCode" and "response" (the body text);
 * dataListener is the object handed in with the request.
 */
public interface OnHttpResponseListener {

    void onHttpResponseSuccess(int tag, int requestType, Object result, Object dataListener);

    /**
     * On failure there is no result object, only errorCode and errorMessage. dataListener is still
     * the object handed in with the request.
     */
    void onHttpResponseFail(int tag, int requestType, int errorCode, String errorMessage, Object dataListener);

    void onHttpResponseReTry(int tag, int requestType, int retryCount, int retryMaxCount);
}
