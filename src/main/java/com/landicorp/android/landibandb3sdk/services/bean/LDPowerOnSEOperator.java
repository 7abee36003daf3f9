/*
 * Sends a request with code 42 and no payload, then keeps the ATR bytes read from the message
 * given to processMessage. getATR returns null before that, or when the key is missing.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDPowerOnSEOperator extends LDAbstractOperator {

    private byte[] mATR;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 42;
        message.setTarget(null);
        return message;
    }

    public byte[] getATR() {
        return mATR;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        byte[] bytes = bundle.getByteArray("KEY_POWER_SE_ATR");
        setATR(bytes);
    }

    public void setATR(byte[] ATR) {
        mATR = ATR;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
