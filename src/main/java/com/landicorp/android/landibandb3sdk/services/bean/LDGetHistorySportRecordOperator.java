/*
 * Asks for one stored sport record by index with code 16, putting mIndex in the bundle, then keeps
 * the single LDSportRecord unparceled from the message given to processMessage. Set the index
 * before calling createMessage. The int field defaults to 0, so an index that was never set asks
 * for record 0.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;

public class LDGetHistorySportRecordOperator extends LDAbstractOperator {

    private int mIndex;
    private LDSportRecord mSportRecord;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putInt("KEY_GET_HISTORY_SPORT_RECORD_PARAM", mIndex);
        message.setData(bundle);
        message.what = 16;
        message.setTarget(null);
        return message;
    }

    public int getIndex() {
        return mIndex;
    }

    public LDSportRecord getSportRecord() {
        return mSportRecord;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // The class loader must be set before getParcelable so that LDSportRecord can be rebuilt.
        // A missing key leaves the stored record null.
        bundle.setClassLoader(LDSportRecord.class.getClassLoader());
        LDSportRecord record = (LDSportRecord) bundle.getParcelable("KEY_GET_HISTORY_SPORT_RECORD_RESULT");
        setSportRecord(record);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setSportRecord(LDSportRecord sportRecord) {
        mSportRecord = sportRecord;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
