/*
 * Sends the clock value as epoch milliseconds, using the Date from setDate or, if none was set,
 * System.currentTimeMillis at the time createMessage runs.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import java.util.Date;

/**
 * Message code 30: sets the band clock; the date goes as epoch milliseconds.
 */
public class LDSetSysTimeOperator extends LDAbstractOperator {
    private Date mDate;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        // The fallback is read when the message is built, so a delay between setup and
        // createMessage shifts the time sent.
        bundle.putLong("KEY_SET_SYS_TIME_PARAM", mDate == null ? System.currentTimeMillis() : mDate.getTime());
        message.what = 30;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setDate(Date value) {
        this.mDate = value;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
