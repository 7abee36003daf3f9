/*
 * Sends a list of AID entries as a Parcelable list in a request with code 39 and reads nothing
 * back from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新AID操作类
 *
 */
public class LDFlushAssignAIDBalanceOperator extends LDAbstractOperator {
	
	private List<LDAIDEntry> mEntries;

	@Override
	public Message createMessage() {
		 Message msg = Message.obtain();
	     Bundle bundle = msg.getData();
	     // The cast requires setEntries to have received an ArrayList or null; any other List
	     // implementation throws ClassCastException here.
	     bundle.putParcelableArrayList("KEY_FLUSH_BALANCE_PARAM", 
	    			(ArrayList<LDAIDEntry> )mEntries);
	     msg.what = 39;
	     msg.setTarget(null);
	     msg.setData(bundle);
	     return msg;
	}
	
	public List<LDAIDEntry> getEntries() {
		return mEntries;
	}

	@Override
	public void processMessage(Message msg) {
		
	}

	public void setEntries(List<LDAIDEntry> entries) {
		this.mEntries = entries;
	}

	@Override
	public boolean isLegal() {
		return true;
	}

}
