/*
 * Sends a calorie-calculation parameter object as a Parcelable in a request with code 5 and stores
 * the integer result from the reply. Set the parameter before createMessage; the result is
 * meaningful only after processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;

/**
 * 卡路里计算类
 *
 */
public class LDGetCalorieOperator extends LDAbstractOperator {

	/**
	 * Public and also settable through setCalorie, so callers may overwrite the computed value.
	 */
	public int mCalorie;
	private LDCalCalorieParameter mCalCalorieParameter;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
        Bundle bundle = msg.getData();
        bundle.putParcelable("KEY_CALC_CALORIE_PARAM", mCalCalorieParameter);
        msg.what = 5;
        msg.setTarget(null);
        msg.setData(bundle);
        return msg;
	}
	
	public LDCalCalorieParameter getCalCalorieParameter() {
		return mCalCalorieParameter;
	}
	
	public int getCalorie() {
		return mCalorie;
	}
	
	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
		// 0 if the key is missing.
		mCalorie = bundle.getInt("KEY_GET_CALORIE");
	}

	public void setCalCalorieParameter(LDCalCalorieParameter calCalorieParameter) {
		this.mCalCalorieParameter = calCalorieParameter;
	}
	
	public void setCalorie(int calorie) {
		mCalorie = calorie;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
