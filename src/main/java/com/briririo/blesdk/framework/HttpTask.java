/*
 * AsyncTask that posts a form-encoded request on a background thread and parses the JSON reply
 * into an HttpResponse. It then hands that reply to the callback on the main thread. Call execute
 * with an HttpRequest: doInBackground runs requestCas, which stores the parsed reply in a field
 * that doInBackground returns. Any failure leaves that field null, so the callback receives null.
 */
package com.briririo.blesdk.framework;

import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;

import com.briririo.blesdk.business.bean.HttpRequest;
import com.briririo.blesdk.business.bean.HttpResponse;
import com.briririo.blesdk.framework.json.GSONUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpTask extends AsyncTask<Object, Object, HttpResponse> {

    private static final String TAG = HttpTask.class.getSimpleName();


    /**
     * Stored from the constructor. requestCas parses into HttpResponse.class rather than this
     * class.
     */
    private Class respCzl;
    // 处理返回值
    private HttpResponse reesponseParams;

    private final IHttpTaskCallBack iHttpTaskCallBack;

    public HttpTask(IHttpTaskCallBack callBack, Class respCzl) {

        this.iHttpTaskCallBack = callBack;
        this.respCzl = respCzl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void requestCas(HttpRequest httpRequest) {

        try {
            String url = httpRequest.getUrl();

            // The body must already be a URL-encoded String. Any other type throws
            // ClassCastException, which the outer catch swallows.
            String bodyStr = (String) httpRequest.getBody();

            Map<String, String> headers = new HashMap<String, String>();
            // Every request carries the header vt: rest.
            headers.put("vt", "rest");

            // 10000 is passed to HttpKit.post as its last argument. No query parameters are sent
            // (null).
            String result = HttpKit.post(url, null, bodyStr, headers, "application/x-www-form-urlencoded", 10000);
            try {
                // Parses into the raw HttpResponse, so resultData is filled without a concrete
                // element type.
                reesponseParams = GSONUtil.gson().fromJson(result, HttpResponse.class);
            } catch (JsonSyntaxException ex) {
            }

        } catch (Exception ex) {
        }

    }

    @Override
    protected HttpResponse doInBackground(Object... Object) {

        // Only the first argument is used, and it must be an HttpRequest.
        requestCas((HttpRequest) Object[0]);

        return reesponseParams;
    }

    @Override
    protected final void onPostExecute(HttpResponse response) {
        if (iHttpTaskCallBack != null) {
            iHttpTaskCallBack.requestReturned(response);
        }
    }
}
