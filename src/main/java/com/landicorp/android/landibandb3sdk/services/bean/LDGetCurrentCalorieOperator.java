/*
 * Sends a bare request with code 72, leaving data and target unset, and keeps the integer from the
 * reply's current-calorie key.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 获取当前卡路里类
 *
 */
public class LDGetCurrentCalorieOperator extends LDAbstractOperator {
	
	private int currentCalorie;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	     msg.what = 72;
	     return msg;
	}
	
	public int getCurrentCalorie() {
		return currentCalorie;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// 0 when the key is missing.
    	currentCalorie = bundle.getInt("KEY_GET_CURRENT_CALORIE_RESULT");
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
