/*
 * Sends a message with code 62 that carries a speed byte and an auto flag. processMessage reads
 * nothing back.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

public class LDSetBTSpeedOperator extends LDAbstractOperator {

    private byte mBTSpeed;
    /**
     * Starts as false. setBTSpeed leaves it unchanged, so only setAutoSpeed can change it, and a
     * later setBTSpeed keeps a flag that was set to true.
     */
    private boolean isAuto = false;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putByte("KEY_SET_BT_SPEED_PARAM", mBTSpeed);
        bundle.putBoolean("KEY_SET_BT_SPEED_AUTO_FLAG", isAuto);
        message.what = 62;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public byte getBTSpeed() {
        return mBTSpeed;
    }

    @Override
    public void processMessage(Message message) {
    }

    /**
     * Sets the speed and the auto flag together, so both go out in the next createMessage.
     */
    public void setAutoSpeed(byte btSpeed, boolean auto) {
        mBTSpeed = btSpeed;
        isAuto = auto;
    }

    public void setBTSpeed(byte BTSpeed) {
        mBTSpeed = BTSpeed;
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
