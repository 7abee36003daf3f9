/*
 * Sends a message with code 26 that carries an alarm slot index and an LDAlarmClockRecord.
 * processMessage reads nothing back. Set both fields before calling createMessage. An unset index
 * goes out as 0 and an unset record as null.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;

public class LDSetAlarmClockOperator extends LDAbstractOperator {

    private LDAlarmClockRecord mAlarmClockRecord;
    private int mIndex;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        // The index and the record are stored under separate keys in the same bundle, which
        // getData has already attached to the message.
        bundle.putInt("KEY_SET_ALARM_PARAM_INDEX", mIndex);
        bundle.putParcelable("KEY_SET_ALARM_PARAM_RECORD", mAlarmClockRecord);
        message.what = 26;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public LDAlarmClockRecord getAlarmClockRecord() {
        return mAlarmClockRecord;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public void processMessage(Message message) {
    }

    public void setAlarmClockRecord(LDAlarmClockRecord alarmClockRecord) {
        mAlarmClockRecord = alarmClockRecord;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
