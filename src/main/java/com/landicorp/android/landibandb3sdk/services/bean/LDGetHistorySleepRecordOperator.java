/*
 * Asks for one stored sleep record by index with code 20, putting mIndex in the bundle, then keeps
 * the single LDSleepRecord unparceled from the message given to processMessage. Set the index
 * before calling createMessage. The int field defaults to 0, so an index that was never set asks
 * for record 0.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;

public class LDGetHistorySleepRecordOperator extends LDAbstractOperator {

    private int mIndex;
    private LDSleepRecord mSleepRecord;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putInt("KEY_GET_HISTORY_SLEEP_RECORD_PARAM", mIndex);
        message.setData(bundle);
        message.what = 20;
        message.setTarget(null);
        return message;
    }

    public int getIndex() {
        return mIndex;
    }

    public LDSleepRecord getSleepRecord() {
        return mSleepRecord;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // The class loader must be set before getParcelable so that LDSleepRecord can be rebuilt.
        // A missing key leaves the stored record null.
        bundle.setClassLoader(LDSleepRecord.class.getClassLoader());
        LDSleepRecord record = (LDSleepRecord) bundle.getParcelable("KEY_GET_HISTORY_SLEEP_RECORD_RESULT");
        setSleepRecord(record);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setSleepRecord(LDSleepRecord sleepRecord) {
        mSleepRecord = sleepRecord;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
