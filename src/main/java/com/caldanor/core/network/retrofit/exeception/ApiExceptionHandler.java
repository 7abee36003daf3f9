/*
 * Maps any throwable raised during a request to an ApiException by checking its type in a fixed
 * order. An existing ApiException passes through and HTTP failures keep their status code. Parse,
 * timeout, connection and certificate failures get the local codes below with a fixed message, and
 * anything else falls to UNKNOWN.
 */
package com.caldanor.core.network.retrofit.exeception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 把请求过程中的异常归类为 ApiException：HTTP 错误保留状态码，其余按类型给出本地错误码和提示。
 */
public class ApiExceptionHandler {

    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 解析错误 */
    public static final int PARSE_ERROR = 1001;
    /** 网络连接错误 */
    public static final int NETWORK_ERROR = 1002;
    /** 证书错误 */
    public static final int SSL_ERROR = 1005;
    /** 连接超时 */
    public static final int TIMEOUT_ERROR = 1006;

    public static ApiException handle(Throwable e) {
        ApiException ex;
        // Returning it unchanged lets an already classified error, including one built with its
        // own code and message, pass through the handler again without being rewrapped as UNKNOWN.
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status becomes the error code; statuses stay below 600, so they cannot
            // collide with the local codes from 1000 up. A 404 gives code 404 and a message ending
            // in (404).
            ex = new ApiException(e, httpException.code());
            ex.msg = "网络错误(" + httpException.code() + ")";
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ApiException(e, PARSE_ERROR);
            ex.msg = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, TIMEOUT_ERROR);
            ex.msg = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ApiException(e, NETWORK_ERROR);
            ex.msg = "网络连接失败，请检查网络";
        } else if (e instanceof SSLException) {
            ex = new ApiException(e, SSL_ERROR);
            ex.msg = "证书验证失败";
        } else {
            ex = new ApiException(e, UNKNOWN);
            ex.msg = "未知错误";
        }
        return ex;
    }
}
