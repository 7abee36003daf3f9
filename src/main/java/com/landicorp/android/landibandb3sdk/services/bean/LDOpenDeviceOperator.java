/*
 * Builds a message with code 1 that carries the device address under KEY_ADDRESS. processMessage
 * ignores its argument, so the result code and success flag change only through their setters.
 * They default to 0 and false.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDOpenDeviceOperator extends LDAbstractOperator {

    private String mDeviceAddress;
    private int mResultCode;
    private boolean mSuccessResult;

    @Override
    public Message createMessage() {
        // Message.obtain(null, 1) takes a pooled message with no target and what set to 1. The new
        // Bundle then replaces any data the message held.
        Message message = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString("KEY_ADDRESS", mDeviceAddress);
        message.setData(data);
        return message;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public boolean isSuccessResult() {
        return mSuccessResult;
    }

    public void setDeviceAddress(String deviceAddress) {
        mDeviceAddress = deviceAddress;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setSuccessResult(boolean successResult) {
        mSuccessResult = successResult;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message message) {
    }
}
