/*
 * Sends one command byte array to the device in a request with code 41 and keeps the response
 * bytes from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 接触式卡类
 *
 */
public class LDExecApduOperator extends LDAbstractOperator {

	private byte[] mSendApdu;
	private byte[] mRecvApdu;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	        Bundle bundle = msg.getData();
	        // A null command is stored as a null entry, since isLegal accepts every state.
	        bundle.putByteArray("KEY_EXEC_APDU_PARAM", mSendApdu);
	        msg.what = 41;
	        msg.setTarget(null);
	        msg.setData(bundle);
	        return msg;
	}

	public byte[] getRecvApdu() {
		return mRecvApdu;
	}

	public byte[] getSendApdu() {
		return mSendApdu;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
		// Null when the reply carries no result key.
		mRecvApdu = bundle.getByteArray("KEY_EXEC_APDU_RESULT");
	}

	public void setRecvApdu(byte[] recvApdu) {
		this.mRecvApdu = recvApdu;
	}

	public void setSendApdu(byte[] sendApdu) {
		this.mSendApdu = sendApdu;
	}

	@Override
	public boolean isLegal() {
		return true;
	}

}
