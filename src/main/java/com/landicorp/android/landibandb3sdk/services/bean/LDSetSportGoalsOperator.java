/*
 * Sends one int step goal in the request Bundle; the reply is ignored and every value is accepted.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 9: writes the daily step goal.
 */
public class LDSetSportGoalsOperator extends LDAbstractOperator {
    /**
     * Defaults to 0 when setSportGoals is never called, and 0 is then sent.
     */
    private int mSportGoals;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putInt("KEY_SET_SPORT_GOALS_PARAM", mSportGoals);
        message.what = 9;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    /**
     * No range check; negative numbers pass through unchanged.
     */
    public void setSportGoals(int value) {
        this.mSportGoals = value;
    }

    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
