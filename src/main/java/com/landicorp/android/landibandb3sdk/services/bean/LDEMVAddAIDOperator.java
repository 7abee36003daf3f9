/*
 * Sends the byte array from setAID under KEY_EMV_ADD_AID_PARAM with what = 48. The reply's
 * KEY_EMV_ADD_AID_RESULT_CODE int is stored for getResultCode.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDEMVAddAIDOperator extends LDAbstractOperator {
    private byte[] mAID;
    private int mResultCode;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        Bundle b = msg.getData();
        // isLegal does not inspect the array, so a null array is sent as well.
        b.putByteArray("KEY_EMV_ADD_AID_PARAM", this.mAID);
        msg.what = 48;
        msg.setTarget(null);
        msg.setData(b);

        return msg;
    }

    public byte[] getAID() {
        return this.mAID;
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
        this.mResultCode = b.getInt("KEY_EMV_ADD_AID_RESULT_CODE");

    }

    public void setAID(byte[] aid) {
        this.mAID = aid;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
