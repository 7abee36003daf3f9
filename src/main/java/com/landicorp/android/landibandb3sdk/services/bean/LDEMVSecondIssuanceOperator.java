/*
 * Sends issuer data in a request with code 55. On reply, it stores an integer result code and
 * copies the returned script bytes into a new in-memory stream. Set the issuer data before calling
 * createMessage, and read the results only after processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 二次授权类
 *
 */
public class LDEMVSecondIssuanceOperator extends LDAbstractOperator {
	
	private int mResultCode;
	private byte[] mIssData;
	private ByteArrayOutputStream mScriptRltData;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
		Bundle bundle = msg.getData();
		// A null issuer array is stored as a null entry, since isLegal accepts every state.
		bundle.putByteArray("KEY_EMV_SECOND_ISSUANCE_PARAM_ISSUE_DATA", mIssData);
		msg.what = 55;
		msg.setTarget(null);
		msg.setData(bundle);
		return msg;
	}
	
	public byte[] getIssData() {
		return mIssData;
	}

	public int getResultCode() {
		return mResultCode;
	}
	
	public ByteArrayOutputStream getScriptRltData() {
		return mScriptRltData;
	}
	
	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
		mResultCode = bundle.getInt("KEY_EMV_SECOND_ISSUANCE_RESULT_CODE");
		byte[] rltData = bundle.getByteArray("KEY_EMV_SECOND_ISSUANCE_RESULT_SCRIPT_DATA");
		// Each reply replaces the previous stream. When the script key is absent, the stream stays
		// empty (size 0) rather than null; only a failed write leaves it null.
		mScriptRltData = new ByteArrayOutputStream();
		try {
			if (rltData != null) {
				mScriptRltData.write(rltData);
			}
		} catch (IOException e) {
			mScriptRltData = null;
		}
	}

	public void setIssData(byte[] issData) {
		this.mIssData = issData;
	}

	public void setResultCode(int resultCode) {
		this.mResultCode = resultCode;
	}

	public void setScriptRltData(ByteArrayOutputStream scriptRltData) {
		this.mScriptRltData = scriptRltData;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
