/*
 * Builds the disconnect request with no parameters; processMessage ignores the reply and isLegal
 * never blocks sending.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 2: disconnects the band.
 */
public class LDCloseDeviceOperator extends LDAbstractOperator {

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        // Message.getData creates an empty Bundle on demand, so this is never null.
        Bundle bundle = message.getData();
        message.what = 2;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
