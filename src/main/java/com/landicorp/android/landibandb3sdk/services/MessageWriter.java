/*
 * Sends one typed value. setValue stores it, and createMessage puts it into a new Bundle under
 * key, in a pooled Message with code what. processMessage ignores any reply.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.services.bean.LDAbstractOperator;

public class MessageWriter<T> extends LDAbstractOperator {
    int what;
    String key;
    T value;

    public MessageWriter(int what, String key) {
        this.what = what;
        this.key = key;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public Message createMessage() {
        // Message.obtain reuses a Message from Android's global pool when one is free.
        Message msg = Message.obtain();
        msg.what = what;
        Bundle data = new Bundle();
        // Only String, byte[], Integer, Double, Byte, Long, int[] and String[] are written. Any
        // other type, or a null value, leaves the Bundle empty, and it is still attached.
        if (value instanceof String) {
            data.putString(key, (String) value);
        }else if(value instanceof byte[]){
            data.putByteArray(key,(byte[])value);
        } else if (value instanceof Integer) {
            data.putInt(key, (Integer) value);
        } else if (value instanceof Double) {
            data.putDouble(key, (Double) value);
        } else if (value instanceof Byte) {
            data.putByte(key, (Byte) value);
        } else if (value instanceof Long) {
            data.putLong(key, (Long) value);
        } else if (value instanceof int[]) {
            data.putIntArray(key, (int[]) value);
        } else if (value instanceof String[]) {
            data.putStringArray(key, (String[]) value);
        }
        msg.setData(data);
        return msg;
    }
}
