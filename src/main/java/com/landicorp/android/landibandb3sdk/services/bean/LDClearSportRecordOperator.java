/*
 * Sends the index from setIndex under KEY_CLEAR_SPORT_RECORD_PARAM with what = 17. A reply is
 * awaited by execute, but nothing from it is kept.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDClearSportRecordOperator extends LDAbstractOperator {
    /**
     * Defaults to 0 when setIndex is not called before execute.
     */
    private int mIndex;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        Bundle b = msg.getData();
        b.putInt("KEY_CLEAR_SPORT_RECORD_PARAM", this.mIndex);
        msg.setData(b);
        msg.what = 17;
        msg.setTarget(null);
        return msg;
    }

    public int getIndex() {
        return this.mIndex;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {

    }

    public void setIndex(int index) {
        this.mIndex = index;
    }
}
