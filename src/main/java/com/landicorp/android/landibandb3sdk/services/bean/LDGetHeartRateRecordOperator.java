/*
 * Requests heart rate records with code 81, then keeps the parcelable list read from the message
 * given to processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;

import java.util.List;

public class LDGetHeartRateRecordOperator extends LDAbstractOperator {

    private List<LDHeartRateRecord> records;

    @Override
    public Message createMessage() {
        // This message comes from new Message() instead of the pool, its target is not cleared,
        // and no bundle is attached.
        Message message = new Message();
        message.what = 81;
        return message;
    }

    public List<LDHeartRateRecord> getRecords() {
        return records;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // The class loader lets LDHeartRateRecord items be unparceled. If the key is missing,
        // records becomes null.
        bundle.setClassLoader(LDHeartRateRecord.class.getClassLoader());
        records = bundle.getParcelableArrayList("KEY_GET_HEART_RATE_RECORDS");
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
