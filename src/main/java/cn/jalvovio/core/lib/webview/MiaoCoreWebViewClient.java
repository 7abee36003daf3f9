/*
 * Wraps another WebViewClient, forwarding page start, page finish and load errors to it after its
 * own handling, and turns the outcome of a device-binding page into result codes. A finished URL
 * containing "/success" reports 1 along with a device_no parsed from the query, a URL containing
 * "/fail" reports -1, and a load error reports -2. Each result goes to both the one-argument and
 * the two-argument bind listener, if set.
 */
package cn.jalvovio.core.lib.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.lib.MiaoWebViewClient;
import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

import java.util.Date;

public class MiaoCoreWebViewClient extends MiaoWebViewClient {
    // 额外叠加一层WebViewClient
    private WebViewClient webViewClient;
    private final String TAG=getClass().getSimpleName();
    /**
     * The wrapped client is called without a null check, so it must not be null.
     */
    public MiaoCoreWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }


    private WebBindResultListener mBindResultListener;
    private WebBindResultNewListener mBindResultNewListener;

    /**
     * Holds the last reported code: 1 success, -1 fail (also the start value), -2 load error.
     */
    private int bindResult = -1;

    private void setBindResponse(int result) {
        if (mBindResultListener != null) {
            mBindResultListener.setBindResult(result);
        }
    }
    private void setBindResponse(int result,String deviceNo) {
        if (mBindResultNewListener != null) {
            mBindResultNewListener.setBindResult(result,deviceNo);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Unlike the page callbacks, this one is not forwarded to the wrapped client.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
       
        webViewClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MiaoLog.e("test", "url finish =====" + url+"  time: "+new Date());
        // 拦截网页资源
        if (url.contains("/success")) {
            // Passes the page's html innerHTML, wrapped in head tags, to
            // window.local_obj.showSource on the page.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            // The "/success" test comes before "/fail", so a URL containing both counts as
            // success.
            bindResult = 1;
            setBindResponse(bindResult);

            // device_no is read up to the next '&' in the query string
            String device_no=null;
            if(url.contains("device_no=")){
                String device_no_str=url.substring(url.indexOf("device_no="));
                // 10 is the length of "device_no="; the check needs a non-empty value, and a
                // trailing device_no with no following '&' is read to the end of the url.
                if(device_no_str.contains("&")&&10<device_no_str.indexOf("&")){
                    // Example: "…/success?device_no=AB12&x=1" gives "device_no=AB12&x=1", where
                    // '&' is at 14, so the value is "AB12"; "device_no=&x" leaves device_no null.
                    device_no=device_no_str.substring(10,device_no_str.indexOf("&"));
                } else if(!device_no_str.contains("&")&&device_no_str.length()>10){
                    device_no=device_no_str.substring(10);
                }
            }
            setBindResponse(bindResult,device_no);


        } else if (url.contains("/fail")) {
            bindResult = -1;
            setBindResponse(bindResult);
            // Failure and error send a null device number to the two-argument listener.
            setBindResponse(bindResult,null);
        }
        webViewClient.onPageFinished(view, url);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Reported even when success was already reported for this page.
        bindResult = -2;
        setBindResponse(bindResult);
        setBindResponse(bindResult,null);
        webViewClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void setWebBindResultListener(WebBindResultListener mListener) {
        this.mBindResultListener = mListener;
    }
    @Override
    public void setWebBindResultNewListener(WebBindResultNewListener mListener){
        this.mBindResultNewListener=mListener;
    }
}
