/*
 * Appends seven fields to an event log: the phone brand and model, the system release prefixed
 * with "android ", the SDK version, and the bound device's name, address and stat info from
 * BleSharedPreferences. The values are read at each call, so they describe the device bound when
 * the log is built.
 */
package com.solmeza.multi.event.stat;

import android.os.Build;

import com.aliyun.sls.android.sdk.log.LogContent;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;

/**
 * Fields added to every uploaded event: phone, system, SDK and the bound device.
 */
class CommonEvent {

    static void addCommonPara(LogContent item) {
        item.putContent("phone_brand", Build.BRAND);
        item.putContent("phone_model", Build.MODEL);
        item.putContent("phone_system", "android " + Build.VERSION.RELEASE);
        item.putContent("sdk_version", ProtocolUtils.getSDKVersion());
        item.putContent("device_name", BleSharedPreferences.getInstance().getDeviceName());
        item.putContent("device_mac", BleSharedPreferences.getInstance().getBindDeviceAddr());
        item.putContent("device_info", BleSharedPreferences.getInstance().getDeviceStatInfoSource());
    }
}
