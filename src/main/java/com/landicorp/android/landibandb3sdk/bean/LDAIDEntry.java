/*
 * Holds one prepaid application entry and turns it into the band's byte layout with toLandiBytes.
 * It also passes between Android components as a Parcelable, with the parcel write and read
 * keeping the same field order.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One prepaid application entry written by flushBalance: index, AID and balance in cents. Bytes: index, AID length, AID, balance (4 bytes).
 */
public class LDAIDEntry implements Parcelable {
    private int index;
    private byte[] aid;
    private long balance;

    public LDAIDEntry() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getAid() {
        return aid;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public byte[] toLandiBytes() {
        // A null AID is written as a zero-length AID, so the entry is then 6 bytes long.
        byte[] a = aid == null ? new byte[0] : aid;
        byte[] out = new byte[2 + a.length + 4];
        // Index and AID length keep only their low 8 bits.
        out[0] = (byte) index;
        out[1] = (byte) a.length;
        System.arraycopy(a, 0, out, 2, a.length);
        int p = 2 + a.length;
        // Balance goes out big-endian in its low 32 bits; for example index 1, an AID of 2 bytes
        // and balance 1000 give 01 02, the two AID bytes, then 00 00 03 E8.
        out[p] = (byte) (balance >> 24);
        out[p + 1] = (byte) (balance >> 16);
        out[p + 2] = (byte) (balance >> 8);
        out[p + 3] = (byte) balance;
        return out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads index, AID and balance back in this same order, so
        // the two must change together.
        dest.writeInt(index);
        dest.writeByteArray(aid);
        dest.writeLong(balance);
    }

    protected LDAIDEntry(Parcel in) {
        index = in.readInt();
        aid = in.createByteArray();
        balance = in.readLong();
    }

    public static final Creator<LDAIDEntry> CREATOR = new Creator<LDAIDEntry>() {
        @Override
        public LDAIDEntry createFromParcel(Parcel source) {
            return new LDAIDEntry(source);
        }

        @Override
        public LDAIDEntry[] newArray(int size) {
            return new LDAIDEntry[size];
        }
    };
}
