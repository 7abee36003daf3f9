/*
 * Sends an LDPersonalInfo object as a Parcelable in the request Bundle; unlike the parameterless
 * operators, isLegal refuses to send until setPersonalInfo has given a non-null value.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;

/**
 * Message code 28: writes height, weight, sex and birthday.
 */
public class LDSetPersonalInfoOperator extends LDAbstractOperator {
    private LDPersonalInfo mPersonalInfo;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putParcelable("KEY_SET_PERSONAL_INFO_PARAM", mPersonalInfo);
        message.what = 28;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    /**
     * Calling again replaces the earlier value.
     */
    public void setPersonalInfo(LDPersonalInfo value) {
        this.mPersonalInfo = value;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        // Only a missing object blocks sending; its fields are not checked.
        return mPersonalInfo != null;
    }
}
