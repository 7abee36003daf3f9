/*
 * Sends a firmware file path and a device address as two strings; isLegal requires the path to be
 * set, while the address may stay null, and processMessage reads nothing from the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 71: starts a firmware update from a file; progress comes back as broadcasts.
 */
public class LDUpdateFirmwareOperator extends LDAbstractOperator {
    private String mFilePath;
    /**
     * Optional here: no check is made on it, so null is sent if setAddress is not called.
     */
    private String mAddress;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putString("KEY_UPDATE_FIRMWARE_PARAM_PATH", mFilePath);
        bundle.putString("KEY_UPDATE_FIRMWARE_PARAM_ADDRESS", mAddress);
        message.what = 71;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setFilePath(String value) {
        this.mFilePath = value;
    }

    public void setAddress(String value) {
        this.mAddress = value;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        return mFilePath != null;
    }
}
