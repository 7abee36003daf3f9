// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): BridgeWebViewClient, the WebViewClient
// that puts the page side of the bridge into every page once it has loaded.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Unlike JsBridge, which also sends calls queued before loading here, this stub has no
        // queue to flush.
        webView.injectBridgeScript();
    }
}
