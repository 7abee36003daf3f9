/*
 * Requests running records with code 121, then keeps the ArrayList of LDRunningRecord read from
 * the message passed to processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDRunningRecord;

import java.util.ArrayList;

public class LDGetRunningRecordsOperator extends LDAbstractOperator {

    /**
     * This field is package-private, so classes in this package can read or replace the list
     * directly. It stays null until processMessage runs, or when the key is missing.
     */
    ArrayList<LDRunningRecord> records;

    @Override
    public Message createMessage() {
        Message message = new Message();
        message.what = 121;
        return message;
    }

    public ArrayList<LDRunningRecord> getRecords() {
        return records;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        bundle.setClassLoader(LDRunningRecord.class.getClassLoader());
        records = bundle.getParcelableArrayList("KEY_GET_RUNNING_RECORDS");
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
