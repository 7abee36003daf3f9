/*
 * Sends a parameterless request with code 3 and stores the integer battery value from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 获取电池电量类
 *
 */
public class LDGetBatteryOperator extends LDAbstractOperator {

	private int mBattery;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
    	msg.what = 3;
    	msg.setTarget(null);
    	
    	return msg;
	}
	
	public int getBattery() {
		return mBattery;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// Reads 0 when the key is missing, which cannot be told apart from an actual zero reading.
    	mBattery = bundle.getInt("KEY_BATTERY");
	}

	public void setBattery(int battery) {
		this.mBattery = battery;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
