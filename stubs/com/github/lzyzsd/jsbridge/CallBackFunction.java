// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): the callback through which a handler answers.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
