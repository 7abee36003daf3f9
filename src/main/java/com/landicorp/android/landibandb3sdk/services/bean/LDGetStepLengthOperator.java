/*
 * Sends a request with code 15 and no parameters, then stores the LDStepSize unparceled from the
 * message passed to processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDStepSize;

public class LDGetStepLengthOperator extends LDAbstractOperator {

    public LDStepSize mStepSize;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 15;
        message.setTarget(null);
        return message;
    }

    public LDStepSize getStepSize() {
        return mStepSize;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // The class loader lets the bundle rebuild LDStepSize. Without the key, getStepSize
        // returns null.
        bundle.setClassLoader(LDStepSize.class.getClassLoader());
        LDStepSize stepSize = (LDStepSize) bundle.getParcelable("KEY_GET_STEP_SIZE_RESULT");
        setStepSize(stepSize);
    }

    public void setStepSize(LDStepSize stepSize) {
        mStepSize = stepSize;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
