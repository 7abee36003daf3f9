/*
 * Sends the sitting-reminder bytes that setData stored; the caller must build the byte layout,
 * since this class only transports it, and the reply is ignored.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 11: writes the sitting reminder (two BCD times, flag, interval).
 */
public class LDSetSittingRemindOperator extends LDAbstractOperator {
    /**
     * Never checked for length or null before sending.
     */
    private byte[] mData;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByteArray("KEY_SET_SITTING_REMIND_PARAM", mData);
        message.what = 11;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    /**
     * Replaces any earlier array.
     */
    public void setData(byte[] value) {
        this.mData = value;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
