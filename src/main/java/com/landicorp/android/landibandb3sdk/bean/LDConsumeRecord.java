/*
 * Parses a block of fixed-size consumption records from the band into a list, and passes each
 * record between Android components as a Parcelable. generateRecordsFromLandiBytes steps through
 * the input 15 bytes at a time. It turns the BCD date and time into text with ByteUtils and the
 * amounts into numbers with u32.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.landicorp.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A consumption record of the prepaid application. 15 bytes each: date yyMMdd and time HHmmss (BCD, 3 bytes each), amount and balance in cents (4 bytes each), type.
 */
public class LDConsumeRecord implements Parcelable {
    private String date;
    private String time;
    private long amount;
    private long balance;
    private int type;

    public LDConsumeRecord() {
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

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads 4 bytes big-endian as an unsigned value; widening to long keeps values of 2^31 and
     * above positive, so bytes FF FF FF FF give 4294967295 rather than -1.
     */
    private static long u32(byte[] b, int p) {
        return ((b[p] & 0xFFL) << 24) | ((b[p + 1] & 0xFFL) << 16) | ((b[p + 2] & 0xFFL) << 8) | (b[p + 3] & 0xFFL);
    }

    /** Throws on null data or a length that is not a multiple of 15. */
    public static List<LDConsumeRecord> generateRecordsFromLandiBytes(byte[] bts) {
        // An empty array passes this check and gives an empty list.
        if (bts == null || bts.length % 15 != 0) {
            throw new IllegalArgumentException("bad consume records");
        }
        List<LDConsumeRecord> list = new ArrayList<>();
        for (int p = 0; p < bts.length; p += 15) {
            LDConsumeRecord r = new LDConsumeRecord();
            // Each BCD byte becomes two digits, so bytes 12 34 56 give the text "123456".
            r.date = ByteUtils.byteArray2HexString(new byte[]{bts[p], bts[p + 1], bts[p + 2]});
            r.time = ByteUtils.byteArray2HexString(new byte[]{bts[p + 3], bts[p + 4], bts[p + 5]});
            // Offsets within a record are amount at 6..9, balance at 10..13 and type at 14; for
            // example amount bytes 00 00 27 10 give 10000 cents.
            r.amount = u32(bts, p + 6);
            r.balance = u32(bts, p + 10);
            // Type is read unsigned, 0..255.
            r.type = bts[p + 14] & 0xFF;
            list.add(r);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the five fields back in this same order.
        dest.writeString(date);
        dest.writeString(time);
        dest.writeLong(amount);
        dest.writeLong(balance);
        dest.writeInt(type);
    }

    protected LDConsumeRecord(Parcel in) {
        date = in.readString();
        time = in.readString();
        amount = in.readLong();
        balance = in.readLong();
        type = in.readInt();
    }

    public static final Creator<LDConsumeRecord> CREATOR = new Creator<LDConsumeRecord>() {
        @Override
        public LDConsumeRecord createFromParcel(Parcel source) {
            return new LDConsumeRecord(source);
        }

        @Override
        public LDConsumeRecord[] newArray(int size) {
            return new LDConsumeRecord[size];
        }
    };
}
