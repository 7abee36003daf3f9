/*
 * Serializes the listener's result map to JSON with the handler activity's Gson and passes the
 * string to the listener's callback, with no logging.
 */
package com.caldanor.nmg.ui.activity;

class UserDeviceListReplyRunnable implements Runnable {

    final UserDeviceListListener listener;

    UserDeviceListReplyRunnable(UserDeviceListListener userDeviceListListener){
        listener=userDeviceListListener;
    }
    @Override
    public void run() {
        listener.callback.onCallBack(listener.handler.activity.gson.toJson(listener.resultMap));
    }
}
