/*
 * Sends a request with code 38 and no parameters, then stores the LDCardScriptFile unparceled from
 * the message passed to processMessage. getCardScriptFile returns null before that, or when the
 * key is absent.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDCardScriptFile;

public class LDReadCardScriptFileOperator extends LDAbstractOperator {

    public LDCardScriptFile mCardScriptFile;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 38;
        message.setTarget(null);
        return message;
    }

    public LDCardScriptFile getCardScriptFile() {
        return mCardScriptFile;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // The class loader is set before getParcelable so that LDCardScriptFile can be rebuilt
        // from a bundle that was unmarshalled elsewhere.
        bundle.setClassLoader(LDCardScriptFile.class.getClassLoader());
        LDCardScriptFile file = (LDCardScriptFile) bundle.getParcelable("KEY_READ_CARD_SCRIPT_RESULT");
        setCardScriptFile(file);
    }

    public void setCardScriptFile(LDCardScriptFile cardScriptFile) {
        mCardScriptFile = cardScriptFile;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
