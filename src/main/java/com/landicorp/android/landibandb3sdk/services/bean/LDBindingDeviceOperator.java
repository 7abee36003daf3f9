/*
 * Builds the request for a device binding step and reads its answer. createMessage packs the
 * string from setData under KEY_BIND_DEVICE_PARAM with what = 8. processMessage stores the reply's
 * KEY_BIND_DEVICE_RESULT boolean for isBindSuccess. isLegal always returns true, so
 * ServiceConnector.execute sends it even when no data was set.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDBindingDeviceOperator extends LDAbstractOperator {
    private boolean mBindSuccess;
    private String mData;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        // On a fresh message getData creates an empty Bundle, and setData puts that same Bundle
        // back.
        Bundle b = msg.getData();
        b.putSerializable("KEY_BIND_DEVICE_PARAM", this.mData);
        msg.what = 8;
        msg.setTarget(null);
        msg.setData(b);
        return msg;
    }

    public String getData() {
        return this.mData;
    }

    public boolean isBindSuccess() {
        return this.mBindSuccess;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {
        Bundle b = msg.getData();
        // A reply without the key yields false, Bundle.getBoolean's default.
        this.mBindSuccess = b.getBoolean("KEY_BIND_DEVICE_RESULT");
    }

    public void setBindSuccess(boolean mBindSuccess) {
        this.mBindSuccess = mBindSuccess;
    }

    public void setData(String data) {
        this.mData = data;
    }
}
