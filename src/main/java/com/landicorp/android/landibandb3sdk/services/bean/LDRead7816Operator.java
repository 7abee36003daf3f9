/*
 * Requests a read of the page held in mPage with code 64, then stores the byte array read from the
 * message given to processMessage. The page byte defaults to 0 when setPage is never called.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDRead7816Operator extends LDAbstractOperator {

    private byte mPage;
    private byte[] mReadData;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByte("KEY_REQUEST_READ_7816_PARAM_PAGE", mPage);
        message.what = 64;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public byte getPage() {
        return mPage;
    }

    public byte[] getReadData() {
        return mReadData;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // If the result key is missing, getByteArray returns null, and that null becomes the read
        // data.
        setReadData(bundle.getByteArray("KEY_RESPONSE_READ_7816_RESULT"));
    }

    public void setPage(byte page) {
        mPage = page;
    }

    public void setReadData(byte[] readData) {
        mReadData = readData;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
