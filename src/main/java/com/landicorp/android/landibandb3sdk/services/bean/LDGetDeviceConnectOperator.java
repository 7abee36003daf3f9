/*
 * Sends a parameterless request with code 60 and stores the boolean connection flag from the
 * reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 获取设备链接状况类
 *
 */
public class LDGetDeviceConnectOperator extends LDAbstractOperator {

	public boolean mConnected;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
    	msg.what = 60;
    	msg.setTarget(null);
    	
    	return msg;
	}
	
	public boolean isConnected() {
		return mConnected;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// getBoolean returns false when the key is absent, so a reply lacking it reads as
    	// disconnected.
    	mConnected = bundle.getBoolean("KEY_IS_CONNNECT");
	}

	public void setConnect(boolean connect) {
		this.mConnected = connect;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
