/*
 * Sends a parameterless request with code 14 and unpacks the returned sport record from the reply
 * Bundle.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;

/**
 * 获取当前运动记录类
 *
 */
public class LDGetCurrentSportRecordOperator extends LDAbstractOperator {
	
	private LDSportRecord mSportRecord;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	        msg.what = 14;
	        msg.setTarget(null);
	        return msg;
	}
	
	public LDSportRecord getSportRecord() {
		return mSportRecord;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// The sport record class loader is set first so the Bundle can rebuild the Parcelable. The
    	// result is null when the key is absent.
    	bundle.setClassLoader(LDSportRecord.class.getClassLoader());
    	mSportRecord = (LDSportRecord) bundle.getParcelable(
    			"KEY_GET_CURRENT_SPORT_RECORD_RESULT");
	}

	public void setSportRecord(LDSportRecord sportRecord) {
		this.mSportRecord = sportRecord;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
