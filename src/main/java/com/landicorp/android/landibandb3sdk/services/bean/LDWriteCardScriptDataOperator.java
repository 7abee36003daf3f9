/*
 * Carries a card script as an in-memory byte array; sending is refused while the array is null,
 * and processMessage ignores the reply.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 75: writes the prepaid card script from data.
 */
public class LDWriteCardScriptDataOperator extends LDAbstractOperator {
    /**
     * Set through setData; stored by reference, so changes to the array before createMessage end
     * up in the request.
     */
    private byte[] mData;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByteArray("KEY_WRITE_CARD_SCRIPT_DATA", mData);
        message.what = 75;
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
        return mData != null;
    }
}
