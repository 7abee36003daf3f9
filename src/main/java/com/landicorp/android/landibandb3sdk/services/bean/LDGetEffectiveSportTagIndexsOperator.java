/*
 * Sends a request with code 13 and no payload, then keeps the byte array stored under the sport
 * tags result key of the message given to processMessage. getTags returns null before that, or
 * when the key is missing.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDGetEffectiveSportTagIndexsOperator extends LDAbstractOperator {

    public byte[] mTags;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 13;
        message.setTarget(null);
        return message;
    }

    public byte[] getTags() {
        return mTags;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        byte[] bytes = bundle.getByteArray("KEY_GET_SPORT_TAGS_RESULT");
        setTags(bytes);
    }

    public void setTags(byte[] tags) {
        mTags = tags;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
