/*
 * Sends two parameters: the byte array from setAID under KEY_EMV_ADD_AID_ITEM_PARAM_AID and the
 * int from setPartSelect under KEY_EMV_ADD_AID_ITEM_PARAM_PART_SELECT, with what = 52. The reply's
 * KEY_EMV_ADD_AID_ITEM_RESULT_CODE int is stored for getResultCode.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDEMVAddAidItemOperator extends LDAbstractOperator {
    private byte[] mAID;
    private int mPartSelect;
    private int mResultCode;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        Bundle b = msg.getData();
        b.putByteArray("KEY_EMV_ADD_AID_ITEM_PARAM_AID", this.mAID);
        // Passed through unchecked, and 0 when setPartSelect was never called.
        b.putInt("KEY_EMV_ADD_AID_ITEM_PARAM_PART_SELECT", this.mPartSelect);
        msg.what = 52;
        msg.setTarget(null);
        msg.setData(b);

        return msg;
    }

    public byte[] getAID() {
        return this.mAID;
    }

    public int getPartSelect() {
        return this.mPartSelect;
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
        // A missing key yields 0, Bundle.getInt's default.
        this.mResultCode = b.getInt("KEY_EMV_ADD_AID_ITEM_RESULT_CODE");

    }

    public void setAID(byte[] aid) {
        this.mAID = aid;
    }

    public void setPartSelect(int partSelect) {
        this.mPartSelect = partSelect;
    }

    /**
     * Only pre-sets the field; the next processMessage overwrites it with the reply's code.
     */
    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
