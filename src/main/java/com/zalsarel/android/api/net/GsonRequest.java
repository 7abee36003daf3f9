/*
 * Sends a string body as a UTF-8 JSON request through Volley and parses the reply into the given
 * class with Gson. Results go to a RestApi.RequestCallback rather than a Volley listener.
 * setRequestCallback must be called before delivery, or both successes and errors are dropped
 * silently. Caller headers from addHeader are merged with Content-Type and Accept-Version, which
 * getHeaders puts on each call. setHeaderType changes both the body content type and the
 * Content-Type header.
 */
package com.zalsarel.android.api.net;

import android.content.Context;

import com.google.gson.Gson;
import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.net.error.NetErrorParser;
import com.zalsarel.android.api.utils.WifiUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalsarel.lib.core.utils.Trace;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = String.format(
            "application/json; charset=%s", PROTOCOL_CHARSET);

    private static final String PROTOCAL_HEADER_TYPE = "application/json";
    protected static final String PROTOCAL_HEADER_API_VERSION = "2.0";

    private Gson mGson;
    private Class<T> mClass;
    private Map<String, String> mHeaders;
    private final String mRequestBody;
    private String mHeaderType;

    private RestApi.RequestCallback<T> mCallback;
    private Context context;

    public GsonRequest(String url, String requestBody, Class<T> clazz) {
        // Defaults to POST.
        this(Method.POST, url, requestBody, clazz);
    }

    public GsonRequest(int method, String url, String requestBody, Class<T> clazz) {
        // No Volley error listener is passed; errors reach mCallback through the overridden
        // deliverError.
        super(method, url, null);
        mGson = new Gson();
        mHeaders = new HashMap<String, String>();
        mClass = clazz;
        // The context is captured here for the network check in deliverError.
        context = MoSDK.getContext();
        mRequestBody = requestBody;
    }

    private void checkLoginStatus() {
        Trace.e("Warning: this request is under un-login status");
    }

    public void addHeader(String headerKey, String headerValue) {
        mHeaders.put(headerKey, headerValue);
    }

    @Override
    public final void deliverError(VolleyError error) {
        super.deliverError(error);
        if (mCallback != null) {
            // Connectivity is checked when the error is delivered, so an offline failure is
            // reported as code 0 with a fixed message instead of a parsed one.
            if (!WifiUtil.isNetworkAvailable(context)) {
                mCallback.onResponseError(0, "网络连接不可用");
            } else {
                int errorCode = NetErrorParser.parseApplicationErrorCode(error);
                String errorMsg = NetErrorParser.parseMessageWithVolleyError(error);
                mCallback.onResponseError(errorCode, errorMsg);
            }
            // Only logs a warning, once after each error that is reported to a callback.
            checkLoginStatus();
        }
    }

    @Override
    protected final void deliverResponse(T response) {
        if (mCallback != null) {
            // The request URL is passed as the requestCode argument.
            mCallback.onSuccess(getUrl(), response);
        }
    }

    @Override
    public final byte[] getBody() {
        try {
            // A null body yields no body bytes.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        if (mHeaderType != null && mHeaderType.length() > 0) {
            // For example, a header type of "text/plain" gives "text/plain; charset=utf-8", while
            // null or empty gives "application/json; charset=utf-8".
            return String.format("%s; charset=%s", mHeaderType, PROTOCOL_CHARSET);
        } else {
            return PROTOCOL_CONTENT_TYPE;
        }
    }

    public String getHeaderType() {
        return mHeaderType;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        if (mHeaderType != null && mHeaderType.length() > 0) {
            // The header gets the bare type without a charset, unlike getBodyContentType. Because
            // put replaces existing entries, any Content-Type or Accept-Version added through
            // addHeader is overwritten.
            mHeaders.put("Content-Type", mHeaderType);
        } else
            mHeaders.put("Content-Type", PROTOCAL_HEADER_TYPE);
        mHeaders.put("Accept-Version", PROTOCAL_HEADER_API_VERSION);
        return mHeaders;
    }

    public String getRequestBody() {
        return mRequestBody;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded using the charset named in the response headers.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            if (Trace.DEBUG_MODE) {
                String orignUrl = getUrl();
                // Logs only the text after the last slash, so ".../users/login" appears as
                // "[login]".
                Trace.d("[" + orignUrl.substring(orignUrl.lastIndexOf("/") + 1, orignUrl.length())
                        + "] Response:" + json);
            }
            return Response.success(mGson.fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    public void setHeaderType(String headerType) {
        this.mHeaderType = headerType;
    }

    public void setRequestCallback(RestApi.RequestCallback<T> callback) {
        this.mCallback = callback;
    }

}
