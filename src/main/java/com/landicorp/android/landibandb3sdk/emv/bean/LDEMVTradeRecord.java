/*
 * Carries one parsed card log entry as a Parcelable so a list of them can be sent in an Intent or
 * Bundle. The log operator fills it through the setters from the fields of a 70 template.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back by position.
 */
package com.landicorp.android.landibandb3sdk.emv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the card transaction log: date YYMMDD, time HHMMSS, amounts in cents (decimal text), country and currency codes, merchant name and transaction type.
 */
public class LDEMVTradeRecord implements Parcelable {
    private String date;
    private String time;
    private String authAmount;
    private String otherAmount;
    private String countryCode;
    private String currencyCode;
    private String merchantName;
    /**
     * First byte of tag 9C taken unsigned (0 to 255), e.g. 0x31 gives 49; 0 when the tag is
     * missing or empty, so a zero value alone does not show whether the card sent one.
     */
    private int type;

    public LDEMVTradeRecord() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written in this order and read in the same order in the Parcel
        // constructor; type goes last as an int.
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(authAmount);
        dest.writeString(otherAmount);
        dest.writeString(countryCode);
        dest.writeString(currencyCode);
        dest.writeString(merchantName);
        // writeInt cannot carry null, which is why the type is an int that defaults to 0 and not a
        // nullable value.
        dest.writeInt(type);
    }

    protected LDEMVTradeRecord(Parcel in) {
        date = in.readString();
        time = in.readString();
        authAmount = in.readString();
        otherAmount = in.readString();
        countryCode = in.readString();
        currencyCode = in.readString();
        merchantName = in.readString();
        type = in.readInt();
    }

    /**
     * Used by Android to rebuild records and record arrays from a Parcel.
     */
    public static final Creator<LDEMVTradeRecord> CREATOR = new Creator<LDEMVTradeRecord>() {
        @Override
        public LDEMVTradeRecord createFromParcel(Parcel source) {
            return new LDEMVTradeRecord(source);
        }

        @Override
        public LDEMVTradeRecord[] newArray(int size) {
            return new LDEMVTradeRecord[size];
        }
    };
}
