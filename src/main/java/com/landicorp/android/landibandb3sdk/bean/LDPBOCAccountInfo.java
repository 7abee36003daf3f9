/*
 * Mutable holder for one card account's details: number, balance, expiry, currency, application
 * version, second track data, sequence number and field 55 TLV bytes. Setters store exactly what
 * they receive and getters hand back the same references, so byte arrays are shared with the
 * caller rather than copied. toString lists every field, TAG included.
 */
package com.landicorp.android.landibandb3sdk.bean;

import java.math.BigDecimal;
import java.util.Arrays;

public class LDPBOCAccountInfo {
    private final String TAG = this.getClass().getSimpleName();
    private String mAcctNo;
    private BigDecimal mBalance;
    private String mExpiredDate;
    private String mCurrencyCode;
    private String mAppVer;
    /**
     * Both byte array fields hold whatever array the setter received, so changing that array
     * afterwards changes this object too.
     */
    private byte[] mSecondTrackData;
    private String mCardSequenceNumber;
    private byte[] mField55Data;

    /**
     * 获取卡号
     * @return
     */
    public String getAcctNo() {
        return mAcctNo;
    }

    /**
     * 获取脱机余额
     * @return
     */
    public BigDecimal getBalance() {
        return mBalance;
    }

    /**
     * 获取有效日期
     * @return
     */
    public String getExpiredDate() {
        return mExpiredDate;
    }

    /**
     * 获取币种
     * @return
     */
    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    /**
     * 获取当前电子现金版本
     * @return
     */
    public String getAppVer() {
        return mAppVer;
    }

    /**
     * 获取二磁道数据
     * @return
     */
    public byte[] getSecondTrackData() {
        // Returns the stored array itself, not a copy, so edits by the caller alter this object's
        // data.
        return mSecondTrackData;
    }

    /**
     * 获取卡序列号
     * @return
     */
    public String getCardSequenceNumber() {
        return mCardSequenceNumber;
    }

    /**
     * 获取field55域数据（交易TLV数据）
     * @return
     */
    public byte[] getField55Data() {
        return mField55Data;
    }


    /**
     * 无需关心
     * @param acctNo
     */
    public void setAcctNo(String acctNo) {
        mAcctNo = acctNo;
    }

    /**
     * 无需关心
     * @param balance
     */
    public void setBalance(BigDecimal balance) {
        // The balance is taken as given, with no scale or sign check, and null is allowed.
        mBalance = balance;
    }

    /**
     * 无需关心
     * @param expiredDate
     */
    public void setExpiredDate(String expiredDate) {
        mExpiredDate = expiredDate;
    }

    /**
     * 无需关心
     * @param currencyCode
     */
    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    /**
     * 无需关心
     * @param appVer
     */
    public void setAppVer(String appVer) {
        mAppVer = appVer;
    }

    /**
     * 无需关心
     * @param secondTrackData
     */
    public void setSecondTrackData(byte[] secondTrackData) {
        mSecondTrackData = secondTrackData;
    }

    /**
     * 无需关心
     * @param cardSequenceNumber
     */
    public void setCardSequenceNumber(String cardSequenceNumber) {
        mCardSequenceNumber = cardSequenceNumber;
    }

    /**
     * 无需关心
     * @param field55Data
     */
    public void setField55Data(byte[] field55Data) {
        mField55Data = field55Data;
    }

    /**
     * Arrays.toString prints each byte as a signed decimal, so a byte 0x9F appears as -97, and a
     * null array appears as null. The BigDecimal balance uses its own toString.
     */
    @Override
    public String toString() {
        return "LDPBOCAccountInfo{" +
                "TAG='" + TAG + '\'' +
                ", mAcctNo='" + mAcctNo + '\'' +
                ", mBalance=" + mBalance +
                ", mExpiredDate='" + mExpiredDate + '\'' +
                ", mCurrencyCode='" + mCurrencyCode + '\'' +
                ", mAppVer='" + mAppVer + '\'' +
                ", mSecondTrackData=" + (Arrays.toString(mSecondTrackData)) +
                ", mCardSequenceNumber='" + mCardSequenceNumber + '\'' +
                ", mField55Data=" + Arrays.toString(mField55Data) +
                '}';
    }
}
