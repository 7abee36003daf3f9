/*
 * Reads back one typed value. createMessage builds a pooled Message that carries only the code
 * what. processMessage then copies the Bundle entry named key into value, which getValue returns.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.services.bean.LDAbstractOperator;

public class MessageReader<T> extends LDAbstractOperator {
    int what;
    String key;
    T value;
    public MessageReader(int what, String key) {
        this.what = what;
        this.key = key;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {
        if (msg == null) return;
        Bundle data = msg.getData();
        // The cast is unchecked, so a mismatched T surfaces only where the caller uses the value.
        value = (T) data.get(key);
    }
    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setTarget(null);
        return msg;
    }
}
