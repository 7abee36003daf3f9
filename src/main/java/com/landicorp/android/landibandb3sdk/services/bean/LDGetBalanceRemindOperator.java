/*
 * Sends a parameterless request with code 25 and keeps the byte array from the reply as the
 * balance reminder value.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * 余额提醒操作类
 *
 */
public class LDGetBalanceRemindOperator extends LDAbstractOperator {

	public byte[] mBalance;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
	    msg.what = 25;
	    msg.setTarget(null);

	    return msg;
	}
	
	public byte[] getBalance() {
		return mBalance;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();

        // Null when the reply omits this key; the previous value is overwritten either way.
        mBalance = bundle.getByteArray("KEY_GET_BALANCE_REMIND_RESULT");
	}

	public void setBalance(byte[] balance) {
		this.mBalance = balance;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
