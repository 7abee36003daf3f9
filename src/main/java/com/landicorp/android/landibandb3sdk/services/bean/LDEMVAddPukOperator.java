/*
 * Sends the byte array from setPuks under KEY_EMV_ADD_PUK_PARAM with what = 50. The reply's
 * KEY_EMV_ADD_PUK_RESULT_CODE int is stored for getResultCode.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDEMVAddPukOperator extends LDAbstractOperator {
    private byte[] mPuks;
    private int mResultCode;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        Bundle b = msg.getData();
        // isLegal does not inspect the array, so a null array is sent as well.
        b.putByteArray("KEY_EMV_ADD_PUK_PARAM", this.mPuks);
        msg.what = 50;
        msg.setTarget(null);
        msg.setData(b);

        return msg;
    }

    public byte[] getPuks() {
        return this.mPuks;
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
        // A missing key yields 0, Bundle.getInt's default, which matches a service that explicitly
        // returned 0.
        this.mResultCode = b.getInt("KEY_EMV_ADD_PUK_RESULT_CODE");

    }

    public void setPuks(byte[] puks) {
        this.mPuks = puks;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
