/*
 * Sends a request with code 123 and no payload, then keeps the heart rate option bytes read from
 * the message given to processMessage. getData returns null before that, or when the key is
 * missing.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDGetHeartRateOptionsOperator extends LDAbstractOperator {

    public byte[] mData;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 123;
        message.setTarget(null);
        return message;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        byte[] bytes = bundle.getByteArray("KEY_GET_HEART_RATE_OPTION_RESULT");
        setData(bytes);
    }

    public void setData(byte[] data) {
        mData = data;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
