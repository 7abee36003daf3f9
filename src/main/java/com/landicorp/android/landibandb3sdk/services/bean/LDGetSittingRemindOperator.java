/*
 * Sends a request with code 12 and no payload, then keeps the sitting remind bytes read from the
 * message given to processMessage. getData returns null before that, or when the key is missing.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDGetSittingRemindOperator extends LDAbstractOperator {

    public byte[] mData;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 12;
        message.setTarget(null);
        return message;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        byte[] data = bundle.getByteArray("KEY_GET_SITTING_REMIND_RESULT");
        setData(data);
    }

    public void setData(byte[] data) {
        mData = data;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
