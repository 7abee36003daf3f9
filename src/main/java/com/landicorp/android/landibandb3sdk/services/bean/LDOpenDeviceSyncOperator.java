/*
 * Sends a message with code 61 that carries the device address, then records the boolean result
 * read from the message given to processMessage. isSuccessResult returns false until that happens.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDOpenDeviceSyncOperator extends LDAbstractOperator {

    private String mDeviceAddress;
    private boolean mSuccessResult;

    @Override
    public Message createMessage() {
        // Message.obtain(null, 61) takes a pooled message with no target and what set to 61. The
        // Bundle built next becomes its data.
        Message message = Message.obtain(null, 61);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONNECT_DEVICE_SYNC_PARAM_ADDRESS", mDeviceAddress);
        message.setData(bundle);
        return message;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public boolean isSuccessResult() {
        return mSuccessResult;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // getBoolean returns false when the key is missing, so an absent result reads as failure.
        setSuccessResult(bundle.getBoolean("KEY_RESULT"));
    }

    public void setDeviceAddress(String deviceAddress) {
        mDeviceAddress = deviceAddress;
    }

    public void setSuccessResult(boolean successResult) {
        mSuccessResult = successResult;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
