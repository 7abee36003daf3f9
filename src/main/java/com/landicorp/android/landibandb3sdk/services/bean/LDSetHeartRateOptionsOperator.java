/*
 * Carries a caller-built byte array of heart-rate options to the service; the operator neither
 * builds nor checks the layout, and the reply is not read.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 122: writes the heart-rate measuring options (time, switch, interval as BCD).
 */
public class LDSetHeartRateOptionsOperator extends LDAbstractOperator {
    /**
     * Given by setData; null when unset, and still sent, because isLegal always returns true.
     */
    private byte[] mData;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByteArray("KEY_SET_HEART_RATE_OPTION_PARAM", mData);
        message.what = 122;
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
        return true;
    }
}
