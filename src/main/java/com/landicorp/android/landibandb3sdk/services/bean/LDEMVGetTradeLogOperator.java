/*
 * Sends a message with what = 47 and no data. processMessage keeps the reply's
 * KEY_EMV_GET_TRADE_LOG_RESULT_CODE int and copies its KEY_EMV_GET_TRADE_LOG_RESULT_CARD_LOGS
 * bytes into a new stream, read through getCardLogList.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LDEMVGetTradeLogOperator extends LDAbstractOperator {
    private int mResultCode;// 结果码
    private ByteArrayOutputStream mCardLogList;

    @Override
    public Message createMessage() {
        Message msg = Message.obtain();
        msg.what = 47;
        msg.setTarget(null);
        return msg;
    }

    public ByteArrayOutputStream getCardLogList() {
        return mCardLogList;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    @Override
    public boolean isLegal() {
        return true;
    }

    @Override
    public void processMessage(Message msg) {
        Bundle b = msg.getData();
        byte[] cardLogListArray = b.getByteArray("KEY_EMV_GET_TRADE_LOG_RESULT_CARD_LOGS");
        this.mResultCode = b.getInt("KEY_EMV_GET_TRADE_LOG_RESULT_CODE");
        // A fresh stream per reply, so earlier logs are dropped. A reply without the array leaves
        // it empty (size() 0) rather than null.
        this.mCardLogList = new ByteArrayOutputStream();
        try {
            if (cardLogListArray != null) {
                mCardLogList.write(cardLogListArray);
            }
        } catch (IOException e) {
            // A failed write leaves the list null, so callers must handle null as well as empty.
            mCardLogList = null;
        }
    }

    public void setCardLogList(ByteArrayOutputStream cardLogList) {
        this.mCardLogList = cardLogList;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
