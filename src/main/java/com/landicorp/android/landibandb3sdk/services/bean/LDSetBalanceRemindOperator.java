/*
 * Sends a message with code 24 that carries the balance remind bytes. processMessage reads nothing
 * back. If setBalance was never called, the array goes out as null.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDSetBalanceRemindOperator extends LDAbstractOperator {

    public byte[] mBalance;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByteArray("KEY_SET_BALANCE_REMIND_PARAM", mBalance);
        message.what = 24;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public byte[] getBalance() {
        return mBalance;
    }

    @Override
    public void processMessage(Message message) {}

    public void setBalance(byte[] balance) {
        mBalance = balance;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
