/*
 * Sends a parameterless request with code 19 and unpacks the returned sleep record from the reply
 * Bundle.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;

/**
 * 获取当前休眠记录类
 *
 */
public class LDGetCurrentSleepRecordOperator extends LDAbstractOperator {
	
	private LDSleepRecord mSleepRecord;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	        msg.what = 19;
	        msg.setTarget(null);
	        return msg;
	}
	
	public LDSleepRecord getSleepRecord() {
		return mSleepRecord;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// The sleep record class loader is set first so the Bundle can rebuild the Parcelable. The
    	// result is null when the key is absent.
    	bundle.setClassLoader(LDSleepRecord.class.getClassLoader());
    	mSleepRecord = (LDSleepRecord) bundle.getParcelable(
    			"KEY_GET_CURRENT_SLEEP_RECORD_RESULT");
	}

	public void setSleepRecord(LDSleepRecord sleepRecord) {
		this.mSleepRecord = sleepRecord;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
