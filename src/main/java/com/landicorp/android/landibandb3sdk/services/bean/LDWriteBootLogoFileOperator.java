/*
 * Sends only the path of a logo file, never opening the file itself; isLegal needs a non-null
 * path, and the reply is not read.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 74: writes the power-up logo from a file.
 */
public class LDWriteBootLogoFileOperator extends LDAbstractOperator {
    private String mFilePath;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putString("KEY_WRITE_BOOT_LOGO_FILE", mFilePath);
        message.what = 74;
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
        // An empty path or one naming a missing file still passes; only null is refused.
        return mFilePath != null;
    }
}
