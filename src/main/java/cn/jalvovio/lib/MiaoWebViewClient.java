package cn.jalvovio.lib;

import android.webkit.WebViewClient;

import cn.jalvovio.lib.listeners.WebBindResultListener;
import cn.jalvovio.lib.listeners.WebBindResultNewListener;

/**
 * WebViewClient of the device bind page (DeviceBindWebView); the core's MiaoCoreWebViewClient
 * reports the bind result of the page to these listeners.
 */
public abstract class MiaoWebViewClient extends WebViewClient {

    /**
     * This listener gets only the result code (1 success, -1 fail, -2 load error). The new
     * listener also gets the device number from the success URL.
     */
    public abstract void setWebBindResultListener(WebBindResultListener listener);

    public abstract void setWebBindResultNewListener(WebBindResultNewListener listener);
}
