/*
 * Sends a parameterless start request and, after processMessage reads the reply, exposes the
 * service's boolean answer through getResult.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 69: starts real-time heart-rate measuring.
 */
public class LDStartRealTimeHeartRate extends LDAbstractOperator {
    /**
     * False until a reply is processed, and also false if the reply lacks the result key.
     */
    private boolean mResult;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        message.what = 69;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public boolean getResult() {
        return mResult;
    }

    @Override
    public void processMessage(Message message) {
        // A null reply leaves the previous result untouched.
        if (message == null) {
            return;
        }
        mResult = message.getData().getBoolean("KEY_START_REAL_TIME_HEART_RATE_RESULT");
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
