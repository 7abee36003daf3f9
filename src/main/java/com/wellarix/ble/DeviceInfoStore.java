/*
 * Stores the bound device's name and address in preferences under "deviceName" and
 * "deviceAddress", using a single lazily created instance.
 */
package com.wellarix.ble;

import android.content.Context;

import data.model.NameValue;
import io.export.PrefsHelper;

/**
 * 描述：[设备信息管理类（保存设备名称与地址）]
 */
public class DeviceInfoStore {
    private Context context;

    private static DeviceInfoStore instance = null;

    private DeviceInfoStore(Context context) {
        this.context = context;
    }


    /**
     * The first caller's Context is kept; later calls ignore their argument and return that
     * instance.
     */
    public static DeviceInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoStore(context);
        }

        return instance;
    }

    /**
     * 获取设备绑定状态
     */
    public int getBoundState(Context mContext) {

        // Reads through the Context passed in, not the one held by the instance.
        String name = PrefsHelper.getString(mContext, "deviceName");
        String address = PrefsHelper.getString(mContext, "deviceAddress");


        if (name == "" && address == "") {
            return 1;//初始态
        } else if (name.equals("cancelBound") && "cancelBound".equals(address)) {
            return 3;//解除绑定
        } else {
            return 2;//使用中
        }

    }


    /**
     * Name comes from deviceName and value from deviceAddress, the same mapping saveDeviceInfo
     * writes.
     */
    public NameValue loadDeviceInfo() {

        NameValue nameValue = new NameValue();
        nameValue.setName(PrefsHelper.getString(context, "deviceName"));
        nameValue.setValue(PrefsHelper.getString(context, "deviceAddress"));

        return nameValue;
    }

    public void saveDeviceInfo(NameValue nv) {
        PrefsHelper.putString(context, "deviceAddress", nv.getValue());
        PrefsHelper.putString(context, "deviceName", nv.getName());
    }
}
