/*
 * Copies the fields of one LDEMVTradeRecord at construction into a read-only snapshot, wrapping
 * the two amounts as BigDecimal and the trade type as Integer. There are no setters, and later
 * changes to the source record are not seen.
 */
package com.landicorp.android.landibandb3sdk.bean;

import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;

import java.math.BigDecimal;

public class LDEMVTradeRecordLKLDecorator {
    private String TAG = this.getClass().getSimpleName();
    private String mTradeDate;
    private String mTradeTime;
    private BigDecimal mTradeAmount;
    private BigDecimal mOtherAmount;
    private String mCountryCode;
    private String mCurrencyCode;
    private String mMerchantName;
    private Integer mTradeType;

    /**
     * A null record throws NullPointerException at the first getter call, before any field is set.
     */
    public LDEMVTradeRecordLKLDecorator(LDEMVTradeRecord emvTradeRecord) {
        mTradeDate = emvTradeRecord.getDate();
        mTradeTime = emvTradeRecord.getTime();
        // The amounts are converted once here, so every getTradeAmount call returns the same
        // BigDecimal object.
        mTradeAmount = new BigDecimal(emvTradeRecord.getAuthAmount());
        mOtherAmount = new BigDecimal(emvTradeRecord.getOtherAmount());
        mCountryCode = emvTradeRecord.getCountryCode();
        mCurrencyCode = emvTradeRecord.getCurrencyCode();
        mMerchantName = emvTradeRecord.getMerchantName();
        mTradeType = new Integer(emvTradeRecord.getType());
    }


    public String getCountryCode() {
        return mCountryCode;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public BigDecimal getOtherAmount() {
        return mOtherAmount;
    }

    public BigDecimal getTradeAmount() {
        return mTradeAmount;
    }

    public String getTradeDate() {
        return mTradeDate;
    }

    public String getTradeTime() {
        return mTradeTime;
    }

    public Integer getTradeType() {
        return mTradeType;
    }
}
