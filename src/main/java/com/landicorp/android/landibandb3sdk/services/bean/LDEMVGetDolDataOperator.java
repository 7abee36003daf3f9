/*
 * Sends the tag bytes from setDolTags under KEY_EMV_GET_DOL_DATA_PARAM with what = 58.
 * processMessage keeps the reply's result code and copies its KEY_EMV_GET_DOL_DATA_RESULT_DOL_DATA
 * bytes into a new stream, read through getDolDatas. Values set through setResultCode or
 * setDolDatas last only until the next reply is processed.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LDEMVGetDolDataOperator extends LDAbstractOperator {
    private byte[] mDolTags;
    private int mResultCode;
    private ByteArrayOutputStream mDolDatas;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        Bundle b = msg.getData();
        // isLegal does not inspect the tags, so a null array is sent as well.
        b.putByteArray("KEY_EMV_GET_DOL_DATA_PARAM", this.mDolTags);
        msg.what = 58;
        msg.setTarget(null);
        msg.setData(b);
        return msg;
    }

    public ByteArrayOutputStream getDolDatas() {
        return this.mDolDatas;
    }

    public byte[] getDolTags() {
        return this.mDolTags;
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
        this.mResultCode = b.getInt("KEY_EMV_GET_DOL_DATA_RESULT_CODE");
        byte[] dataBytes = b.getByteArray("KEY_EMV_GET_DOL_DATA_RESULT_DOL_DATA");
        // A fresh stream per reply. A reply without the data array leaves it empty (size() 0)
        // rather than null.
        mDolDatas = new ByteArrayOutputStream();
        try {
            if (dataBytes != null) {
                mDolDatas.write(dataBytes);
            }
        } catch (IOException e) {
            // A failed write leaves the data null, so callers must handle null as well as empty.
            mDolDatas = null;
        }
    }

    public void setDolDatas(ByteArrayOutputStream dolDatas) {
        this.mDolDatas = dolDatas;
    }

    public void setDolTags(byte[] dolTags) {
        this.mDolTags = dolTags;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
