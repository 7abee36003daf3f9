/*
 * Sends trade type, amount, date bytes and a force-online flag in a request with code 53, then
 * reads back an integer result and the candidate AID bytes. All four request values must be set
 * before createMessage, because it copies whatever the fields hold at that moment. Results are
 * valid only after processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 开始交易操作类
 *
 */
public class LDEMVStartTradeOperator extends LDAbstractOperator {
	
	private int mResultCode;
	private int mTradeType;
	private int mAmount;
	private int mForceOnline;
	private byte[] mDate;
	private ByteArrayOutputStream mAIDCandiateList;

	@Override
	public Message createMessage() {
		Message msg = Message.obtain();
		Bundle bundle = msg.getData();
		// Unset int fields go out as 0, and an unset date goes out as a null entry.
		bundle.putInt("KEY_EMV_START_TRADE_PARAM_TRADE_TYPE", mTradeType);
		bundle.putInt("KEY_EMV_START_TRADE_PARAM_AMOUNT", mAmount);
		bundle.putByteArray("KEY_EMV_START_TRADE_PARAM_DATE", mDate);
		bundle.putInt("KEY_EMV_START_TRADE_PARAM_FORCEONLINE", mForceOnline);
		msg.what = 53;
		msg.setTarget(null);
		msg.setData(bundle);
		return msg;
	}
	
	public ByteArrayOutputStream getAIDCandiateList() {
		return mAIDCandiateList;
	}

	public int getAmount() {
		return mAmount;
	}

	public byte[] getDate() {
		return mDate;
	}

	public int getForceOnline() {
		return mForceOnline;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public int getTradeType() {
		return mTradeType;
	}

	@Override
	public void processMessage(Message msg) {
		Bundle bundle = msg.getData();
		// A missing result key reads as 0.
		mResultCode = bundle.getInt("KEY_EMV_START_TRADE_RESULT_CODE");
		byte[] candiateAIDList = bundle.getByteArray(
				"KEY_EMV_START_TRADE_RESULT_CANDIDATE_AIDS");
		// Each reply swaps in a new stream. With no candidate key it is empty, not null; a write
		// failure leaves it null, so getAIDCandiateList may return null.
		mAIDCandiateList = new ByteArrayOutputStream();
		try {
			if (candiateAIDList != null) {
				mAIDCandiateList.write(candiateAIDList);
			}
		} catch (IOException e) {
			mAIDCandiateList = null;
		}
	}

	public void setAIDCandiateList(ByteArrayOutputStream aIDCandiateList) {
		this.mAIDCandiateList = aIDCandiateList;
	}

	public void setAmount(int amount) {
		this.mAmount = amount;
	}

	public void setDate(byte[] date) {
		this.mDate = date;
	}

	public void setForceOnline(int forceOnline) {
		this.mForceOnline = forceOnline;
	}

	public void setResultCode(int resultCode) {
		this.mResultCode = resultCode;
	}

	public void setTradeType(int tradeType) {
		this.mTradeType = tradeType;
	}
	
	@Override
	public boolean isLegal() {
		return true;
	}

}
