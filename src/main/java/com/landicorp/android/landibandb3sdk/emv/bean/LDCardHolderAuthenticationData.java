/*
 * Holds the account data and verification method that the trade operator fills from the card tags
 * before asking the flow listener to verify the cardholder; the app reads it and then resumes the
 * trade.
 */
package com.landicorp.android.landibandb3sdk.emv.bean;

/**
 * Card data shown when the cardholder has to be verified, and the verification method the card
 * asks for.
 */
public class LDCardHolderAuthenticationData {

    /**
     * Filled from the first byte of 9F34: PIN for 01, 02 or 04, CREDENTIAL for 1E, NO_AUTH for any
     * other value.
     */
    public enum LDCardholderAuthMethod {
        LD_CARDHOLDER_AUTH_METHOD_NO_AUTH,
        LD_CARDHOLDER_AUTH_METHOD_PIN,
        LD_CARDHOLDER_AUTH_METHOD_CREDENTIAL
    }

    private String pan;
    private String panSN;
    private byte[] secondTrackData;
    private String expireDate;
    private String currencyCode;
    /**
     * Defaults to NO_AUTH, so an object whose method is never set asks for no verification.
     */
    private LDCardholderAuthMethod authMethod = LDCardholderAuthMethod.LD_CARDHOLDER_AUTH_METHOD_NO_AUTH;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPanSN() {
        return panSN;
    }

    public void setPanSN(String panSN) {
        this.panSN = panSN;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public void setSecondTrackData(byte[] secondTrackData) {
        this.secondTrackData = secondTrackData;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public LDCardholderAuthMethod getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(LDCardholderAuthMethod authMethod) {
        this.authMethod = authMethod;
    }
}
