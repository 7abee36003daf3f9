/*
 * Sends raw logo bytes from memory; isLegal blocks the request until setData has supplied a
 * non-null array, though an empty one passes.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 73: writes the power-up logo from data.
 */
public class LDWriteBootLogoDataOperator extends LDAbstractOperator {
    private byte[] mData;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByteArray("KEY_WRITE_BOOT_LOGO_DATA", mData);
        message.what = 73;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setData(byte[] value) {
        this.mData = value;
    }

    /**
     * The reply is not read, so success is not reported through this class.
     */
    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        // Length is not checked.
        return mData != null;
    }
}
