/*
 * Sends the script's file path instead of its bytes; the path must be set before isLegal lets the
 * request go, and nothing in the reply is read.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 76: writes the prepaid card script from a file.
 */
public class LDWriteCardScriptFileOperator extends LDAbstractOperator {
    private String mFilePath;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putString("KEY_WRITE_CARD_SCRIPT_FILE", mFilePath);
        message.what = 76;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setFilePath(String value) {
        this.mFilePath = value;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        // A non-null path is enough; whether the file exists is not checked.
        return mFilePath != null;
    }
}
