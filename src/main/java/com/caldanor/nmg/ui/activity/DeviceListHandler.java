/*
 * Serves the page's device-list request: it reads type and pageNo from the JSON body, asks the
 * health manager for that page, and hands the reply to a DeviceListListener with fresh maps.
 */
package com.caldanor.nmg.ui.activity;

import cn.jalvovio.lib.MiaoApplication;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

class DeviceListHandler implements BridgeHandler {

    final WebBrowserActivity activity;

    DeviceListHandler(WebBrowserActivity webBrowserActivity) {
        activity=webBrowserActivity;
    }
    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        Map requestMap = activity.gson.fromJson(s, Map.class);
        Map resultMap=new HashMap();
        Map dataMap=new HashMap();
        // Gson reads untyped JSON numbers as Double, so a type of 3 arrives as 3.0 and prints as
        // "3.0"; parseDouble and the cast turn it back into 3, and a quoted "3" works as well.
        MiaoApplication.getMiaoHealthManager().fetchDeviceList((long) Double.parseDouble(requestMap.get("type").toString()),(int) Double.parseDouble(requestMap.get("pageNo").toString()),new DeviceListListener(this,dataMap,resultMap,callBackFunction));
    }
}
