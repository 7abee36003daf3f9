/*
 * Sends the int from setType under KEY_GET_EMV_KERNEL_VERSION_PARAM with what = 46. processMessage
 * keeps the reply's result code and copies its KEY_GET_EMV_KERNEL_VERSION_RESULT_OUT_VERSION bytes
 * into a new stream, read through getOutVersion. Values set through setResultCode or setOutVersion
 * last only until the next reply is processed.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LDEMVGetKernelVersionOperator extends LDAbstractOperator {
    private int mType;

    private ByteArrayOutputStream mOutVersion;
    private int mResultCode;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        Bundle b = msg.getData();
        // Defaults to 0 when setType is not called first.
        b.putInt("KEY_GET_EMV_KERNEL_VERSION_PARAM", this.mType);
        msg.what = 46;
        msg.setTarget(null);
        msg.setData(b);
        return msg;
    }

    public ByteArrayOutputStream getOutVersion() {
        return this.mOutVersion;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public int getType() {
        return this.mType;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {
        Bundle b = msg.getData();
        byte[] versionBytes = b.getByteArray("KEY_GET_EMV_KERNEL_VERSION_RESULT_OUT_VERSION");
        this.mResultCode = b.getInt("KEY_GET_EMV_KERNEL_VERSION_RESULT_CODE");
        // A fresh stream per reply. A reply without the version array leaves it empty (size() 0)
        // rather than null.
        mOutVersion = new ByteArrayOutputStream();
        try {
            if (versionBytes != null) {
                mOutVersion.write(versionBytes);
            }
        } catch (IOException e) {
            // A failed write leaves the version null, so callers must handle null as well as
            // empty.
            mOutVersion = null;
        }
    }

    public void setOutVersion(ByteArrayOutputStream outVersion) {
        this.mOutVersion = outVersion;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
