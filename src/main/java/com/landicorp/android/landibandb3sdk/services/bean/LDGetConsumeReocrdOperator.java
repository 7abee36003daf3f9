/*
 * Sends a parameterless request with code 32 and unpacks the returned list of consume records from
 * the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDConsumeRecord;

import java.util.List;

/**
 * 获取消费记录类
 *
 */
public class LDGetConsumeReocrdOperator extends LDAbstractOperator {
	
	private List<LDConsumeRecord> mConsumeRecords;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	        msg.what = 32;
	        msg.setTarget(null);
	        return msg;
	}
	
	public List<LDConsumeRecord> getConsumeRecords() {
		return mConsumeRecords;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// Setting the record class loader first lets the Bundle unparcel each list element. The
    	// list is null when the key is absent, and it replaces any earlier list either way.
    	bundle.setClassLoader(LDConsumeRecord.class.getClassLoader());
    	mConsumeRecords = bundle.getParcelableArrayList(
    			"KEY_GET_LOCAL_CONSUME_RESULT");
	}

	public void setConsumeRecords(List<LDConsumeRecord> consumeRecords) {
		this.mConsumeRecords = consumeRecords;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
