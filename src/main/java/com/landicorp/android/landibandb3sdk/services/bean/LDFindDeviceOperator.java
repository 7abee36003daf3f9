/*
 * Sends the type bytes in a request with code 6. No reply data is read, so processMessage leaves
 * the state untouched.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 查找设备类
 *
 */
public class LDFindDeviceOperator extends LDAbstractOperator {

	/**
	 * Public, so it can be set directly as well as through setType; createMessage reads whatever
	 * it holds.
	 */
	public byte[] mType;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	        Bundle bundle = msg.getData();
	        bundle.putByteArray("KEY_FIND_DEVICE_PARAM", mType);
	        msg.what = 6;
	        msg.setTarget(null);
	        msg.setData(bundle);
	        return msg;
	}
	
	public byte[] getType() {
		return mType;
	}

	@Override
	public void processMessage(Message msg) {
		
	}

	public void setType(byte[] type) {
		this.mType = type;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
