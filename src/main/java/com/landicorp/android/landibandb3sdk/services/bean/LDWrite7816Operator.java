/*
 * Sends a page number and a data array, then reads back whether the write succeeded; call
 * processMessage with the reply before isResultSuccess, which reports false until then.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 63: writes one 4-byte page of the SLE 78 memory.
 */
public class LDWrite7816Operator extends LDAbstractOperator {
    /**
     * A signed Java byte, so page numbers above 127 travel as negative values, e.g. page 200 is
     * stored as (byte) 200 = -56.
     */
    private byte mPage;
    private byte[] mWriteData;
    private boolean mResultSuccess;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByte("KEY_REQUEST_WRITE_7816_PARAM_PAGE", mPage);
        bundle.putByteArray("KEY_REQUEST_WRITE_7816_PARAM_DATA", mWriteData);
        message.what = 63;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setPage(byte value) {
        this.mPage = value;
    }

    public void setWriteData(byte[] value) {
        this.mWriteData = value;
    }

    public boolean isResultSuccess() {
        return mResultSuccess;
    }

    @Override
    public void processMessage(Message message) {
        if (message == null) {
            return;
        }
        mResultSuccess = message.getData().getBoolean("KEY_RESPONSE_WRITE_7816_RESULT");
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
