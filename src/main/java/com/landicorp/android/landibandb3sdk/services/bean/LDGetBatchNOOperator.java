/*
 * Sends a parameterless request with code 67 and stores the batch number string read from the
 * reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 获取批次号类
 *
 */
public class LDGetBatchNOOperator extends LDAbstractOperator {

	private String mBatchNO;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	        msg.what = 67;
	        msg.setTarget(null);
	        return msg;
	}
	
	public String getBatchNO() {
		return mBatchNO;
	}

	@Override
	public void processMessage(Message msg) {
		// A null reply keeps the previously stored batch number instead of clearing it. A reply
		// without the key sets it to null.
		if (msg == null) {
			return;
		}
		
		Bundle bundle = msg.getData();
    	mBatchNO = bundle.getString(
    			"KEY_GET_BATCH_NO_RESULT");
	}

	public void setBatchNO(String batchNO) {
		this.mBatchNO = batchNO;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
