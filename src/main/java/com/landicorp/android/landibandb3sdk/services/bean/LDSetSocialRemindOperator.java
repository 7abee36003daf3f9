/*
 * Passes a caller-built array of social reminder settings in the request Bundle; nothing is
 * validated and nothing comes back through processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 35: writes the social app reminder setting.
 */
public class LDSetSocialRemindOperator extends LDAbstractOperator {
    /**
     * Set by setData, read by createMessage; null until set.
     */
    private byte[] mData;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByteArray("KEY_SET_SOCIAL_REMIND_PARAM", mData);
        message.what = 35;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setData(byte[] value) {
        this.mData = value;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        // Any array, including null, is accepted.
        return true;
    }
}
