/*
 * Turns the health manager's device-list response into MyDeviceListBean copies and nests them as
 * data.DeviceArray in the reply maps. It then posts a DeviceListReplyRunnable on the activity's UI
 * thread. A null response or an error sends data.state 0 instead.
 */
package com.caldanor.nmg.ui.activity;

import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.model.DeviceBean;
import cn.jalvovio.lib.model.DeviceListBean;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caldanor.nmg.bean.MyDeviceListBean;

import java.util.ArrayList;
import java.util.Map;

class DeviceListListener implements MiaoDeviceListListener {

    /**
     * Kept so the reply can reach the activity through handler.activity for runOnUiThread.
     */
    final DeviceListHandler handler;
    /**
     * DeviceListHandler creates both maps for each request, so separate requests never share them.
     */
    final Map dataMap;
    final Map resultMap;
    final CallBackFunction callback;

    DeviceListListener(DeviceListHandler deviceListHandler, Map dataMap, Map resultMap, CallBackFunction callback) {
        handler = deviceListHandler;
        this.dataMap=dataMap;
        this.resultMap=resultMap;
        this.callback=callback;
    }
    @Override
    public void onDeviceLisResponse(DeviceListBean deviceListBean) {

        // On success the reply holds only DeviceArray; no state key is added, unlike the error
        // path.
        if (deviceListBean != null) {
            ArrayList<MyDeviceListBean> myDeviceListBeanList=new ArrayList<>();
            for ( DeviceBean deviceBean:deviceListBean.getData()) {
                MyDeviceListBean myDeviceListBean=new MyDeviceListBean();
                myDeviceListBean.setFunction_info(deviceBean.getFunction_info());
                myDeviceListBean.setLink_type(deviceBean.getLink_type());
                myDeviceListBean.setLogo(deviceBean.getLogo());
                myDeviceListBean.setBind_status(deviceBean.getBind_status());
                myDeviceListBean.setIsbind(deviceBean.getIsbind());
                myDeviceListBean.setType_id(deviceBean.getType_id());
                myDeviceListBean.setDevice_des(deviceBean.getDevice_des());
                myDeviceListBean.setDevice_name(deviceBean.getDevice_name());
                // The source getter is spelled getDevcieId; its value fills device_id.
                myDeviceListBean.setDevice_id(deviceBean.getDevcieId());
                myDeviceListBean.setDevice_sn(deviceBean.getDevice_sn());
                myDeviceListBean.setDes_url(deviceBean.getDes_url());
                myDeviceListBeanList.add(myDeviceListBean);
            }
            dataMap.put("DeviceArray",myDeviceListBeanList);
            resultMap.put("data",dataMap);
            // Posting to the UI thread moves the reply off whatever thread the health manager
            // called back on.
            handler.activity.runOnUiThread(new DeviceListReplyRunnable(this));
        } else {
            // A null response takes the same path as a reported error, with code 0 and no message.
            onError(0, null);
        }
    }

    @Override
    public void onError(int i, String s) {
        dataMap.put("state",0);
        resultMap.put("data",dataMap);
        handler.activity.runOnUiThread(new DeviceListReplyRunnable(this));
    }
}
