/*
 * Sends a request with code 29 and no parameters, then stores the LDPersonalInfo unparceled from
 * the bundle of the message passed to processMessage. getPersonalInfo returns null before that, or
 * when the key is absent.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;

public class LDGetPersonalInfoOperator extends LDAbstractOperator {

    private LDPersonalInfo mPersonalInfo;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 29;
        message.setTarget(null);
        return message;
    }

    public LDPersonalInfo getPersonalInfo() {
        return mPersonalInfo;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // Without this class loader, the bundle cannot resolve LDPersonalInfo when it was
        // unmarshalled in another process.
        bundle.setClassLoader(LDPersonalInfo.class.getClassLoader());
        LDPersonalInfo info = (LDPersonalInfo) bundle.getParcelable("KEY_GET_PERSONAL_INFO_RESULT");
        setPersonalInfo(info);
    }

    public void setPersonalInfo(LDPersonalInfo info) {
        mPersonalInfo = info;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
