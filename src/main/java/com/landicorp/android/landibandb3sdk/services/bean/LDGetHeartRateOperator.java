/*
 * Sends a request with code 68 and no parameters, then stores the int read from the message passed
 * to processMessage as the heart rate.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDGetHeartRateOperator extends LDAbstractOperator {

    private int mHeartRate;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 68;
        message.setTarget(null);
        return  message;
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // Bundle.getInt returns 0 when the key is absent, so a reply without a value looks the
        // same as a reading of 0.
        setHeartRate(bundle.getInt("KEY_GET_HEART_RATE_RESULT"));

    }

    public void setHeartRate(int heartRate) {
        mHeartRate = heartRate;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
