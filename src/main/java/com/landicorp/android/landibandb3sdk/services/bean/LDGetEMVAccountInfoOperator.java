package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVAccountInfo;

/**
 * 获取信用卡信息类
 *
 */
public class LDGetEMVAccountInfoOperator extends LDAbstractOperator {

	/**
	 * The AID string picks which account is queried; the result is parsed from the reply.
	 */
	private String mAID;
	private LDEMVAccountInfo mEMVAccountInfo;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
    	Bundle bundle = msg.getData();
    	// An unset AID is sent as null.
    	bundle.putString("KEY_GET_EMV_ACCOUNT_INFO_PARAM", mAID);
    	// Message code 45 selects this request.
    	msg.what = 45;
    	msg.setTarget(null);
    	msg.setData(bundle);
    	return msg;
	}
	
	public String getAID() {
		return mAID;
	}

	public LDEMVAccountInfo getEMVAccountInfo() {
		return mEMVAccountInfo;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
        // The class loader is set on the Bundle before this read, like the other Parcelable reads
        // in this package. The result is null when the key is absent.
        bundle.setClassLoader(LDEMVAccountInfo.class.getClassLoader());
        mEMVAccountInfo = (LDEMVAccountInfo) bundle.getParcelable(
        		"KEY_GET_EMV_ACCOUNT_INFO_RESULT");
	}

	public void setAID(String aID) {
		this.mAID = aID;
	}

	public void setEMVAccountInfo(LDEMVAccountInfo EMVAccountInfo) {
		this.mEMVAccountInfo = EMVAccountInfo;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
