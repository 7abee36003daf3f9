/*
 * Sends a message with code 128 that carries the int array given to setRestoreTags. processMessage
 * reads nothing back.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDRestoreFactoryOperator extends LDAbstractOperator {

    private int[] ldRestoreTypes;
    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        message.what = 128;
        Bundle bundle = message.getData();
        // getData attaches the Bundle it returns to the message, so no setData call is needed. If
        // setRestoreTags was never called, the array is stored as null.
        bundle.putIntArray("KEY_RESTORE_FACTORY_TYPES",ldRestoreTypes);
        return message;
    }

    @Override
    public void processMessage(Message message) {

    }

    public void setRestoreTags(int[] restoreTags) {
        ldRestoreTypes = restoreTags;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
