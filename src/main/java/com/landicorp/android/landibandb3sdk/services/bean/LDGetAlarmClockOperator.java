/*
 * Requests the alarm at the stored index with code 27 and unpacks the returned alarm record from
 * the reply Bundle. Call setIndex before createMessage; the record is available only after
 * processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;

/**
 * 获取一个闹钟类
 *
 */
public class LDGetAlarmClockOperator extends LDAbstractOperator {

	private int mIndex;
	private LDAlarmClockRecord mAlarmClockRecord;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	        Bundle bundle = msg.getData();
	        bundle.putInt("KEY_GET_ALARM_PARAM_INDEX", mIndex);
	        msg.what = 27;
	        msg.setTarget(null);
	        msg.setData(bundle);
	        return msg;
	}

	public LDAlarmClockRecord getAlarmClockRecord() {
		return mAlarmClockRecord;
	}

	public int getIndex() {
		return mIndex;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// The record's class loader must be set before unparceling, or the Bundle may fail to find
    	// the record class while reading it.
    	bundle.setClassLoader(LDAlarmClockRecord.class.getClassLoader());
    	// Null when the reply has no record under this key.
    	mAlarmClockRecord = (LDAlarmClockRecord) bundle.getParcelable(
    			"KEY_GET_ALARM_RESULT");
	}

	public void setAlarmClockRecord(LDAlarmClockRecord alarmClockRecord) {
		this.mAlarmClockRecord = alarmClockRecord;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
