/*
 * Carries balance-enquiry results from the card as a Parcelable so they can be sent in an Intent
 * or Bundle. The getters and setters hold the values, and writeToParcel and the Parcel constructor
 * turn them into a Parcel and back. Both must handle the fields in the same order, because a
 * Parcel is read back position by position.
 */
package com.landicorp.android.landibandb3sdk.emv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account data read from the card application: PAN, sequence number, track 2, expiry (YYMMDD), currency code, offline balance in cents (decimal text), application version and the field 55 data.
 */
public class LDEMVAccountInfo implements Parcelable {
    private String pan;
    private String panSN;
    /**
     * Raw tag 57 bytes; this field and field55Data are byte arrays, so writeByteArray and
     * createByteArray keep a null as null.
     */
    private byte[] secondTrackData;
    private String expireDate;
    private String currencyCode;
    /**
     * Text produced from tag 9F79 by the amount decoder; null when the tag is absent.
     */
    private String offlineBalance;
    /**
     * Hex text of tag 9F08, e.g. bytes 00 30 give "0030"; null when the tag is absent.
     */
    private String appVer;
    private byte[] field55Data;

    public LDEMVAccountInfo() {
    }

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

    public String getOfflineBalance() {
        return offlineBalance;
    }

    public void setOfflineBalance(String offlineBalance) {
        this.offlineBalance = offlineBalance;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public byte[] getField55Data() {
        return field55Data;
    }

    public void setField55Data(byte[] field55Data) {
        this.field55Data = field55Data;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // reordering a field needs the same change in both places.
        dest.writeString(pan);
        dest.writeString(panSN);
        dest.writeByteArray(secondTrackData);
        dest.writeString(expireDate);
        dest.writeString(currencyCode);
        dest.writeString(offlineBalance);
        dest.writeString(appVer);
        dest.writeByteArray(field55Data);
    }

    protected LDEMVAccountInfo(Parcel in) {
        pan = in.readString();
        panSN = in.readString();
        secondTrackData = in.createByteArray();
        expireDate = in.readString();
        currencyCode = in.readString();
        offlineBalance = in.readString();
        appVer = in.readString();
        field55Data = in.createByteArray();
    }

    /**
     * Used by Android to rebuild objects and arrays of this type from a Parcel.
     */
    public static final Creator<LDEMVAccountInfo> CREATOR = new Creator<LDEMVAccountInfo>() {
        @Override
        public LDEMVAccountInfo createFromParcel(Parcel source) {
            return new LDEMVAccountInfo(source);
        }

        @Override
        public LDEMVAccountInfo[] newArray(int size) {
            return new LDEMVAccountInfo[size];
        }
    };
}
