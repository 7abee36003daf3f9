/*
 * Serializes the listener's result map to JSON with the activity's Gson, passes that string to the
 * listener's callback, then serializes the map again to log it under the browser activity's tag.
 */
package com.caldanor.nmg.ui.activity;

import com.caldanor.core.util.LogUtils;

class DeviceListReplyRunnable implements Runnable {

    final DeviceListListener listener;

    DeviceListReplyRunnable(DeviceListListener deviceListListener){
        listener=deviceListListener;
    }
    @Override
    public void run() {
        listener.callback.onCallBack(listener.handler.activity.gson.toJson(listener.resultMap));
        LogUtils.logInfo(WebBrowserActivity.TAG, listener.handler.activity.gson.toJson(listener.resultMap));

    }
}
