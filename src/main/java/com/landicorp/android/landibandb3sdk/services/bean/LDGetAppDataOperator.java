/*
 * Sends a bare request with code 144, with no Bundle or target set, and keeps the string read from
 * the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDGetAppDataOperator extends LDAbstractOperator {
	
	private String appdata;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
	    msg.what = 144;
	    return msg;
	}
	
	public String getAppdata() {
		return appdata;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
    	// Null if the key is absent.
    	appdata = bundle.getString("KEY_GET_APPDATA");
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
