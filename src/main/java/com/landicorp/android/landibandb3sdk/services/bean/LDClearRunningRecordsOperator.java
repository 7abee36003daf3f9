/*
 * Sends a bare message with what = 120 and no data, then keeps the reply's
 * KEY_CLEAR_RUNNING_RECORDS boolean as result.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDClearRunningRecordsOperator extends LDAbstractOperator {
    private boolean result;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        msg.what = 120;
        return msg;
    }

    public boolean getResult() {
        return this.result;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {
        Bundle b = msg.getData();
        // A missing key reads as false, so getResult reports the same value for a refused clear
        // and an absent answer.
        this.result = b.getBoolean("KEY_CLEAR_RUNNING_RECORDS");
    }
}
