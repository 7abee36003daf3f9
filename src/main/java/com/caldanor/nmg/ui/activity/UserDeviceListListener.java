/*
 * Copies each bound device from the health manager's response into a MyDeviceListBean. The reply
 * carries the request's type plus data.state and data.userDeviceArray. A null response or an error
 * replies with state 0 and no array. Either reply is posted as a UserDeviceListReplyRunnable on
 * the activity's UI thread.
 */
package com.caldanor.nmg.ui.activity;

import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.model.BindDeviceBean;
import cn.jalvovio.lib.model.BindDeviceListBean;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caldanor.nmg.bean.MyDeviceListBean;

import java.util.ArrayList;
import java.util.Map;

class UserDeviceListListener implements MiaoUserDeviceListListener {

    final UserDeviceListHandler handler;
    final Map resultMap;
    /**
     * Held only to echo the request's type back in the reply.
     */
    final Map requestMap;
    final Map dataMap;
    final CallBackFunction callback;


    UserDeviceListListener(UserDeviceListHandler userDeviceListHandler,Map resultMap,Map requestMap,Map dataMap,CallBackFunction callback) {
        handler = userDeviceListHandler;
        this.resultMap=resultMap;
        this.requestMap=requestMap;
        this.dataMap=dataMap;
        this.callback=callback;
    }
    @Override
    public void onUserDeviceListResponse(BindDeviceListBean bindDeviceListBean) {
        if (null != bindDeviceListBean) {
            ArrayList<MyDeviceListBean> myDeviceListBeanList=new ArrayList<>();
            // Unlike the full device list, device_no is copied here, while bind status,
            // description and des_url are not.
            for (BindDeviceBean deviceBean: bindDeviceListBean.getData()) {
                MyDeviceListBean myDeviceListBean=new MyDeviceListBean();
                myDeviceListBean.setFunction_info(deviceBean.getFunction_info());
                myDeviceListBean.setLink_type(deviceBean.getLink_type());
                myDeviceListBean.setLogo(deviceBean.getLogo());
                myDeviceListBean.setType_id(deviceBean.getType_id());
                myDeviceListBean.setDevice_name(deviceBean.getDevice_name());
                myDeviceListBean.setDevice_id(deviceBean.getDevcieId());
                myDeviceListBean.setDevice_sn(deviceBean.getDevice_sn());
                myDeviceListBean.setDevice_no(deviceBean.getDevice_no());
                myDeviceListBeanList.add(myDeviceListBean);
            }
            // The type is echoed as text, so a JSON number 2 comes back as "2.0" because Gson
            // parsed it as a Double.
            resultMap.put("type",requestMap.get("type").toString());
            dataMap.put("state",1);
            dataMap.put("userDeviceArray",myDeviceListBeanList);
            resultMap.put("data",dataMap);
            handler.activity.runOnUiThread(new UserDeviceListReplyRunnable(this));
        } else {
            onError(0, null);
        }
    }

    @Override
    public void onError(int i, String s) {
        // Errors echo the type as well, so the reply has the same shape as on success except that
        // the array is missing.
        resultMap.put("type",requestMap.get("type").toString());
        dataMap.put("state",0);
        resultMap.put("data",dataMap);
        handler.activity.runOnUiThread(new UserDeviceListReplyRunnable(this));
    }
}
