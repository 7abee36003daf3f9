/*
 * Receives scale data broadcasts and forwards them to the ScaleDataListener for the bound device
 * and user. Every broadcast is dropped while the device or the user is null. A null listener means
 * data is only logged. Real-time measurements become ScaleRecords built with the user, live
 * weights are passed on unchanged, stored measurements become MeasureSnapshots, and nonzero
 * battery readings go to onGetElectric.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

import app.callback.ScaleDataListener;
import app.model.MeasureSnapshot;
import app.model.ScaleDevice;
import app.model.ScaleRecord;
import app.model.ScaleUser;
import app.scale.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙秤数据广播接收类
 */
public class DataEventReceiver extends BroadcastReceiver {
    private ScaleDevice device;
    private ScaleUser user;
    private ScaleDataListener dataListener;


    public DataEventReceiver(@NonNull ScaleDevice device, @NonNull ScaleUser user, ScaleDataListener dataListener) {
        this.device = device;
        this.user = user;
        this.dataListener = dataListener;
    }

    public void setDevice(ScaleDevice device) {
        this.device = device;
    }

    /**
     * 设置称重数据的用户
     *
     * @param user
     */
    public void setUser(ScaleUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (device == null) {
            Logger.logAndSave("DataEventReceiver","当前绑定的设备为null");
            return;
        }
        if (user == null) {
            Logger.logAndSave("DataEventReceiver","当前绑定的用户为null");
            return;
        }
        switch (intent.getAction()) {
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                ScaleMeasuredBean bean = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
                BleScaleData data = (bean == null ? null : bean.getData());
                String address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A measurement without data or a sender address is skipped with no log. The
                // address must equal the bound device's MAC exactly, since equals is
                // case-sensitive: "AA:BB" and "aa:bb" do not match.
                if (data != null&& address!= null) {
                    if(!device.getMacAddress().equals(address)){
                        Logger.logAndSave("DataEventReceiver","获取数据的当前设备和传递绑定的设备不同:"+address + ";mCurDevice:" + device.getMacAddress());
                        return;
                    }
                    // Built from device, data and user, so it reflects whichever user was set when
                    // the broadcast arrived.
                    ScaleRecord scaleRecord = new ScaleRecord().build(device,data, user);
                    if (dataListener != null) {
                        dataListener.onGetScaleData(device,scaleRecord);
                    }
                    Logger.logDebug("DataEventReceiver","获取到实时数据");
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                // A missing extra reads as 0.0, and that value is still forwarded as a live
                // weight.
                double weight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0);
                if (dataListener != null) {
                    dataListener.onGetUnsteadyWeight(device,weight);
                }
                Logger.logDebug("DataEventReceiver","获取到实际体重："+weight);
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA":
                List<ScaleMeasuredBean> storeData = intent.getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
                // A null or empty list is ignored completely. Null entries and entries without
                // data are skipped, so the listener can receive an empty list if no entry is
                // usable.
                if (storeData != null && !storeData.isEmpty()) {
                    List<MeasureSnapshot> snapshots = new ArrayList<>();
                    for (ScaleMeasuredBean storeDatum : storeData) {
                        if (storeDatum != null && storeDatum.getData() != null) {
                            // Snapshots are built from the measured data and the device only; the
                            // user is not used.
                            snapshots.add(new MeasureSnapshot().fromScaleData(storeDatum.getData(), device));
                        }
                    }
                    if (dataListener != null) {
                        dataListener.onGetStoredScale(device,snapshots);
                    }
                    Logger.logDebug("DataEventReceiver","获取到存储数据");
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA":
                int battery = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0);
                // A battery value of 0, which is also what a missing extra reads as, is treated as
                // no reading and not forwarded.
                if (battery != 0) {
                    if (dataListener != null) {
                        dataListener.onGetElectric(device, battery);
                    }
                    Logger.logDebug("DataEventReceiver","获取到电量："+battery);
                }
                break;
        }
    }
}
