/*
 * Sends one byte as the warning value and, once processMessage has been given the reply, reports
 * the service's boolean result through getResult.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 116: writes the heart-rate warning limit.
 */
public class SetHeartRateWarningValueOperator extends LDAbstractOperator {
    /**
     * A signed Java byte: limits above 127 must be cast, e.g. 150 becomes (byte) 150 = -106 in the
     * Bundle.
     */
    private byte mData;
    private boolean mResult;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByte("KEY_SET_HEART_RATE_WARN_VALUE", mData);
        message.what = 116;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setData(byte value) {
        this.mData = value;
    }

    public boolean getResult() {
        return mResult;
    }

    @Override
    public void processMessage(Message message) {
        // Null reply leaves the result as it was.
        if (message == null) {
            return;
        }
        mResult = message.getData().getBoolean("KEY_SET_HEART_RATE_WARN_RESULT");
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
