/*
 * Builds the cancel request as a Message carrying only its code and an empty Bundle; no reply data
 * is read, and isLegal always returns true.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 7: cancels the command the band is executing.
 */
public class LDCancelCommandOperator extends LDAbstractOperator {

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        message.what = 7;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        // Nothing to validate, as no input is sent.
        return true;
    }
}
