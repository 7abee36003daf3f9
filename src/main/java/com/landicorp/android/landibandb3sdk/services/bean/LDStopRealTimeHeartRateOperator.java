/*
 * Sends a stop request with no parameters; processMessage copies the boolean result from the
 * reply, and getResult returns it afterwards.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 70: stops real-time heart-rate measuring.
 */
public class LDStopRealTimeHeartRateOperator extends LDAbstractOperator {
    /**
     * Stays false before processMessage runs or when the reply has no such key.
     */
    private boolean mResult;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        message.what = 70;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public boolean getResult() {
        return mResult;
    }

    @Override
    public void processMessage(Message message) {
        // Null reply: nothing is read and the field keeps its value.
        if (message == null) {
            return;
        }
        mResult = message.getData().getBoolean("KEY_STOP_REAL_TIME_HEART_RATE_RESULT");
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
