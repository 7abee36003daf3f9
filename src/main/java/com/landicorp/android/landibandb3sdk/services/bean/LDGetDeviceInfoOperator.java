/*
 * Sends a parameterless request with code 4 and unpacks the device info Parcelable from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;

/**
 * 获取设备信息类
 *
 */
public class LDGetDeviceInfoOperator extends LDAbstractOperator {
	
	private LDDeviceInfo mDeviceInfo;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
    	msg.what = 4;
    	msg.setTarget(null);
    	
    	return msg;
	}
	
	public LDDeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	@Override
	public void processMessage(Message msg) {
		// A null reply leaves any earlier device info in place.
		if (msg == null) {
			return;
		}
		
		Bundle bundle = msg.getData();
    	// Needed so the Bundle can load the device info class when unparceling. The result is null
    	// if the key is absent.
    	bundle.setClassLoader(LDDeviceInfo.class.getClassLoader());
    	mDeviceInfo = (LDDeviceInfo) bundle.getParcelable("KEY_DEVICE_INFO");
	}

	public void setDeviceInfo(LDDeviceInfo deviceInfo) {
		this.mDeviceInfo = deviceInfo;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
