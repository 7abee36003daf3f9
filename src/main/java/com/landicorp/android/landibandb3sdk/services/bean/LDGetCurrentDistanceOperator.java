/*
 * Sends a bare request with code 72 and keeps the integer under the reply's current-distance key
 * as the distance.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 获取当前距离类
 *
 */
public class LDGetCurrentDistanceOperator extends LDAbstractOperator {
	
	private int currentDistance;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	     msg.what = 72;
	     return msg;
	}
	
	public int getCurrentDistance() {
		return currentDistance;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// A reply without this key yields 0.
    	currentDistance = bundle.getInt("KEY_GET_CURRENT_DISTANCE_RESULT");
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
