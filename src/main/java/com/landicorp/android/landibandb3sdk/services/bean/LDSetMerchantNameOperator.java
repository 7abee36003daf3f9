/*
 * Sends the merchant name string set by setMerchantName; it is read only when createMessage runs,
 * so set it first.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

/**
 * Message code 36: writes the merchant name.
 */
public class LDSetMerchantNameOperator extends LDAbstractOperator {
    /**
     * No length or encoding check is made here; null goes into the Bundle unchanged.
     */
    private String mMerchantName;

    @Override
    public Message createMessage() {
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putString("KEY_SET_MERCHANT_NAME_PARAM", mMerchantName);
        message.what = 36;
        message.setTarget(null);
        message.setData(bundle);
        return message;
    }

    public void setMerchantName(String value) {
        this.mMerchantName = value;
    }

    /**
     * The reply carries nothing this operator uses.
     */
    @Override
    public void processMessage(Message message) {
    }

    @Override
    public boolean isLegal() {
        return true;
    }
}
