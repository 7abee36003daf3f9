/*
 * Builds a request with code 44 that carries the AID string, and later takes a parcelable list of
 * EMV trade records from the message passed to processMessage. Set the AID before calling
 * createMessage. getEMVTradeRecords returns null until processMessage has run.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;

import java.util.List;

public class LDGetEMVLogOperator extends LDAbstractOperator {

    private String mAID;
    private List<LDEMVTradeRecord> mEMVTradeRecords;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        // getData creates a Bundle and attaches it when the new message has none, so the AID is
        // written into the message's own bundle. An unset AID is stored as null.
        Bundle bundle = message.getData();
        bundle.putString("KEY_GET_EMV_LOG_PARAM", mAID);
        message.what = 44;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public String getAID() {
        return mAID;
    }

    public List<LDEMVTradeRecord> getEMVTradeRecords() {
        return mEMVTradeRecords;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // LDEMVTradeRecord items can only be rebuilt with this class loader when the bundle was
        // unmarshalled elsewhere. A missing key makes the stored list null.
        bundle.setClassLoader(LDEMVTradeRecord.class.getClassLoader());
        List<LDEMVTradeRecord> records = bundle.getParcelableArrayList("KEY_GET_EMV_LOG_RESULT");
        setEMVTradeRecords(records);
    }

    public void setAID(String AID) {
        mAID = AID;
    }

    public void setEMVTradeRecords(List<LDEMVTradeRecord> tradeRecords) {
        mEMVTradeRecords = tradeRecords;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
