/*
 * Sends a message with code 4243 that carries the name string. processMessage reads nothing back.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDSetBTNameOperator extends LDAbstractOperator {

    /**
     * This field is public and can also be changed through setName. createMessage reads whatever
     * it holds at call time, or null if it was never set.
     */
    public String  name;
    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putString("KEY_SET_BTNAME_PARAM", name);
        message.what = 4243;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    @Override
    public void processMessage(Message message) {}
    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    @Override
    public boolean isLegal() {
        return true;
    }
}
