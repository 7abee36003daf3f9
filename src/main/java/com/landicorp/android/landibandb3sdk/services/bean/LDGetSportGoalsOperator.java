/*
 * Sends a request with code 10 and no parameters, then stores the int sport goal read from the
 * message passed to processMessage.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDGetSportGoalsOperator extends LDAbstractOperator {

    public int mSportGoals;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 10;
        message.setTarget(null);
        return message;
    }

    public int getSportGoals() {
        return mSportGoals;
    }

    @Override
    public void processMessage(Message message) {
        Bundle bundle = message.getData();
        // getInt returns 0 when the key is absent, so a missing goal reads as 0.
        setSportGoals(bundle.getInt("KEY_GET_SPORT_GOALS_RESULT"));
    }

    public void setSportGoals(int sportGoals) {
        mSportGoals = sportGoals;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
