/*
 * Builds a read-only copy of an LDEMVAccountInfo. It maps pan to the account number, panSN to the
 * card sequence number and field 55 data to mArea55Data, and wraps the offline balance as
 * BigDecimal.
 */
package com.landicorp.android.landibandb3sdk.bean;

import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVAccountInfo;

import java.math.BigDecimal;

public class LDPBOCAccountInfoLKLDecorator {
    private String mAcctNo;
    private BigDecimal mBalance;
    private String mExpiredDate;
    private String mCurrencyCode;
    private String mAppVer;
    private byte[] mSecondTrackData;
    private String mCardSequenceNumber;
    private byte[] mArea55Data;

    public LDPBOCAccountInfoLKLDecorator(LDEMVAccountInfo emvAccountInfo) {
        mAcctNo = emvAccountInfo.getPan();
        // Converted once here, so every getBalance call returns the same BigDecimal.
        mBalance = new BigDecimal(emvAccountInfo.getOfflineBalance());
        mExpiredDate = emvAccountInfo.getExpireDate();
        mCurrencyCode = emvAccountInfo.getCurrencyCode();
        mAppVer = emvAccountInfo.getAppVer();
        // The two byte arrays are assigned here without copying, so the getters hand out whatever
        // arrays the source returned.
        mSecondTrackData = emvAccountInfo.getSecondTrackData();
        mCardSequenceNumber = emvAccountInfo.getPanSN();
        mArea55Data = emvAccountInfo.getField55Data();
    }

    public String getAcctNo() {
        return mAcctNo;
    }

    public String getAppVer() {
        return mAppVer;
    }

    public byte[] getArea55Data() {
        return mArea55Data;
    }

    public BigDecimal getBalance() {
        return mBalance;
    }

    public String getCardSequenceNumber() {
        return mCardSequenceNumber;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }


    public String getExpiredDate() {
        return mExpiredDate;
    }

    public byte[] getSecondTrackData() {
        return mSecondTrackData;
    }
}
