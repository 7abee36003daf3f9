/*
 * Sends a parameterless request with code 57 and keeps the integer read from the reply Bundle as
 * the result code.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 初始化操作类
 *
 */
public class LDEMVInitOperator extends LDAbstractOperator {

	private int mResultCode;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
		Bundle bundle = msg.getData();
		msg.what = 57;
		msg.setTarget(null);
		msg.setData(bundle);
		return msg;
	}
	
	public int getResultCode() {
		return mResultCode;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
		// An absent key leaves the result at 0, because Bundle.getInt defaults to 0.
		mResultCode = bundle.getInt(
    			"KEY_GET_EMV_KERNEL_VERSION_RESULT");
	}

	public void setResultCode(int resultCode) {
		this.mResultCode = resultCode;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
