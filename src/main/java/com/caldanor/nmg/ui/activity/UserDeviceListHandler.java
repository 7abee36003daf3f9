/*
 * Serves the page's bound-device list request: it maps the numeric type to a DataTypeEnum, fetches
 * that page of the user's devices, and lets UserDeviceListListener reply using the request and
 * fresh maps.
 */
package com.caldanor.nmg.ui.activity;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

class UserDeviceListHandler implements BridgeHandler {

    final WebBrowserActivity activity;

    UserDeviceListHandler(WebBrowserActivity webBrowserActivity) {
        activity=webBrowserActivity;
    }
    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        Map requestMap = activity.gson.fromJson(s, Map.class);
        Map resultMap=new HashMap();
        Map dataMap=new HashMap();
        // Type is 1-based: 2, parsed as 2.0, selects values()[1]; 0 or a value past the enum size
        // throws ArrayIndexOutOfBoundsException.
        DataTypeEnum dt=DataTypeEnum.values()[(int) Double.parseDouble(requestMap.get("type").toString())-1];
        MiaoApplication.getMiaoHealthManager().fetchUserDeviceList(dt,(int) Double.parseDouble(requestMap.get("pageNo").toString()),new UserDeviceListListener(this,resultMap,requestMap,dataMap,callBackFunction));
    }
}
