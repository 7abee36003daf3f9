/*
 * Sends a message with what = 49 and no data. The reply's KEY_EMV_CLEAR_AID_RESULT_CODE int is
 * stored for getResultCode.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDEMVClearAIDOperator extends LDAbstractOperator {
    private int mResultCode;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        msg.what = 49;
        msg.setTarget(null);
        return msg;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {
        Bundle b = msg.getData();
        // A missing key yields 0, Bundle.getInt's default, the same as an explicit 0 from the
        // service.
        this.mResultCode = b.getInt("KEY_EMV_CLEAR_AID_RESULT_CODE");

    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
