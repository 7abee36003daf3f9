/*
 * Sends the index from setAIDNO under KEY_EMV_CONTINUE_TRADE_PARAM_AID_INDEX with what = 54.
 * processMessage keeps the reply's result code and copies its
 * KEY_EMV_CONTINUE_TRADE_RESULT_CANDIDATE_AIDS bytes into a new stream, read through
 * getAIDCandiateList. Values set through setResultCode or setAIDCandiateList last only until the
 * next reply is processed.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LDEMVContinueTradeOperator extends LDAbstractOperator {
    private int mAIDNO;
    private ByteArrayOutputStream mAIDCandiateList;
    private int mResultCode;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        Bundle b = msg.getData();
        // Defaults to 0 when setAIDNO is not called first.
        b.putInt("KEY_EMV_CONTINUE_TRADE_PARAM_AID_INDEX", this.mAIDNO);
        msg.what = 54;
        msg.setTarget(null);
        msg.setData(b);
        return msg;
    }

    public ByteArrayOutputStream getAIDCandiateList() {
        return this.mAIDCandiateList;
    }

    public int getAIDNO() {
        return this.mAIDNO;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {
        Bundle b = msg.getData();
        this.mResultCode = b.getInt("KEY_EMV_CONTINUE_TRADE_RESULT_CODE");
        byte[] aidCandiateListBytes = b.getByteArray("KEY_EMV_CONTINUE_TRADE_RESULT_CANDIDATE_AIDS");
        // A fresh stream per reply, so only the latest reply's bytes are held. A reply without the
        // array leaves an empty stream (size() 0) rather than null.
        mAIDCandiateList = new ByteArrayOutputStream();
        try {
            if (aidCandiateListBytes != null) {
                mAIDCandiateList.write(aidCandiateListBytes);
            }
        } catch (IOException e) {
            // A failed write leaves the list null, so callers must handle null as well as empty.
            mAIDCandiateList = null;
        }
    }

    public void setAIDCandiateList(ByteArrayOutputStream aIDCandiateList) {
        this.mAIDCandiateList = aIDCandiateList;
    }

    public void setAIDNO(int aIDNO) {
        this.mAIDNO = aIDNO;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
