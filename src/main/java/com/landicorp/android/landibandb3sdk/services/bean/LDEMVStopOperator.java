/*
 * Sends a parameterless stop request with code 56 and stores the integer result from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 停止EMV类
 *
 */
public class LDEMVStopOperator extends LDAbstractOperator {

	private int mResultCode;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	        Bundle bundle = msg.getData();
	        msg.what = 56;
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
        // Bundle.getInt returns 0 if the reply lacks this key, so a 0 result cannot be told apart
        // from a missing one.
        mResultCode = bundle.getInt("KEY_EMV_STOP_RESULT_CODE");
	}

	public void setResultCode(int resultCode) {
		this.mResultCode = resultCode;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
