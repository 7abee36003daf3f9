// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): BridgeWebView, a WebView that keeps the
// native handlers the activity registers and dispatches each call a page makes (handler name + JSON
// data) to the handler of that name (or the default handler), passing the answer back to the page.
// The page side is a small script injected when a page finishes loading (BridgeWebViewClient):
// window.WebViewJavascriptBridge.callHandler(name, data, callback) / registerHandler(name, fn), which
// talks to this view through a JavaScript interface. callHandler(name, data, callback) calls a
// handler the page registered. dispatchFromPage(name, data, answer) is the native entry of a page call.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String JS_INTERFACE = "AndroidJsBridge";

    static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var cbs={},handlers={},uid=0;"
            + "function str(d){return (d===undefined||d===null)?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(++uid)+'_'+new Date().getTime();cbs[id]=cb;}"
            + JS_INTERFACE + ".send(n,str(d),id);},"
            + "send:function(d,cb){this.callHandler('',d,cb);},"
            + "registerHandler:function(n,fn){handlers[n]=fn;},"
            + "init:function(fn){this._defaultHandler=fn;},"
            + "_handleResponse:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}},"
            + "_handleMessageFromNative:function(n,d,id){var h=handlers[n]||this._defaultHandler;"
            + "if(h){h(d,function(r){if(id){" + JS_INTERFACE + ".respond(id,str(r));}});}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> pageCalls = new ArrayList<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    public BridgeHandler getHandler(String handlerName) {
        return messageHandlers.get(handlerName);
    }

    /**
     * A call made by the page: runs the handler registered under the name (the default handler
     * when there is none) with the data, and gives its answer to the callback.
     */
    public void dispatchFromPage(String handlerName, String data, CallBackFunction answer) {
        BridgeHandler handler = handlerName == null || handlerName.isEmpty()
                ? null : messageHandlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        CallBackFunction callback = answer != null ? answer : new CallBackFunction() {
            @Override
            public void onCallBack(String ignored) {
            }
        };
        handler.handler(data, callback);
    }

    /** Calls a handler that the page registered; its answer goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String callbackId = "";
        if (responseCallback != null) {
            callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, responseCallback);
        }
        pageCalls.add(handlerName);
        // The call runs at once, unlike JsBridge, which queues calls made before the page loads.
        // Here a call made before the script is injected finds no bridge on the page and is
        // dropped.
        evaluate("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName)
                + "," + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(callbackId) + ")");
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction responseCallback) {
        callHandler("", data, responseCallback);
    }

    /** Names of the page handlers called so far, oldest first. */
    public List<String> getPageCalls() {
        // JsBridge keeps no such list; only this stub records the page handler names it called.
        return new ArrayList<>(pageCalls);
    }

    /** An answer from the page to an earlier callHandler. */
    public void handleResponseFromPage(String callbackId, String data) {
        CallBackFunction callback = responseCallbacks.remove(callbackId);
        if (callback != null) {
            callback.onCallBack(data);
        }
    }

    void injectBridgeScript() {
        evaluate(BRIDGE_SCRIPT);
    }

    private void evaluate(String script) {
        evaluateJavascript(script, null);
    }

    private final class PageInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchFromPage(handlerName, data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            if (callbackId != null && !callbackId.isEmpty()) {
                                evaluate("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                                        + "," + JSONObject.quote(response == null ? "" : response) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleResponseFromPage(callbackId, data);
                }
            });
        }
    }
}
