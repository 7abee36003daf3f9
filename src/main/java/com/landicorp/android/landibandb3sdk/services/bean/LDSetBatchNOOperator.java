/*
 * Carries the batch number string, set through setBatchNO, in the request Bundle; setBatchNO must
 * be called before createMessage, because the value is read only then.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 66: writes the batch number.
 */
public class LDSetBatchNOOperator extends LDAbstractOperator {
    /**
     * Null until setBatchNO is called; a null string is still put and sent, as isLegal does not
     * check it.
     */
    private String mBatchNO;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putString("KEY_SET_BATCH_NO_PARAM", mBatchNO);
        message.what = 66;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setBatchNO(String value) {
        this.mBatchNO = value;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
