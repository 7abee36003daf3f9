/*
 * Parses a byte block of running sessions into a list of records, and passes each record between
 * Android components as a Parcelable. parseRecordList walks the input in 21-byte steps. It turns
 * the BCD start time into text through ByteUtils and the counters into ints through u32.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.landicorp.util.ByteUtils;

import java.util.ArrayList;

/**
 * A running session. 21 bytes each: start time yyyyMMddHHmmss (7 BCD bytes), duration in seconds, steps and distance in metres (4 bytes each), calories (2 bytes).
 */
public class LDRunningRecord implements Parcelable {
    private String startTime;
    private int duration;
    private int steps;
    private int distance;
    private int calorie;

    public LDRunningRecord() {
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    private static int u32(byte[] b, int p) {
        // Reads 4 bytes big-endian into an int; for example 00 00 0E 10 gives 3600.
        return ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
    }

    /** Null data gives an empty list; a trailing partial record is ignored. */
    public static ArrayList<LDRunningRecord> parseRecordList(byte[] bts) {
        ArrayList<LDRunningRecord> list = new ArrayList<>();
        if (bts == null) {
            return list;
        }
        // The bound p + 21 <= length stops before any record that would run past the end; for
        // example 45 bytes give records at offsets 0 and 21 and leave the last 3 bytes unread.
        for (int p = 0; p + 21 <= bts.length; p += 21) {
            LDRunningRecord r = new LDRunningRecord();
            byte[] t = new byte[7];
            System.arraycopy(bts, p, t, 0, 7);
            // The 7 BCD bytes become 14 digits of text.
            r.startTime = ByteUtils.byteArray2HexString(t);
            // Duration, steps and distance sit at offsets 7, 11 and 15, 4 bytes each.
            r.duration = u32(bts, p + 7);
            r.steps = u32(bts, p + 11);
            r.distance = u32(bts, p + 15);
            // Calories are 2 bytes big-endian, read unsigned; 01 2C gives 300.
            r.calorie = ((bts[p + 19] & 0xFF) << 8) | (bts[p + 20] & 0xFF);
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
        // The Parcel constructor must read these fields in this same order.
        dest.writeString(startTime);
        dest.writeInt(duration);
        dest.writeInt(steps);
        dest.writeInt(distance);
        dest.writeInt(calorie);
    }

    protected LDRunningRecord(Parcel in) {
        startTime = in.readString();
        duration = in.readInt();
        steps = in.readInt();
        distance = in.readInt();
        calorie = in.readInt();
    }

    public static final Creator<LDRunningRecord> CREATOR = new Creator<LDRunningRecord>() {
        @Override
        public LDRunningRecord createFromParcel(Parcel source) {
            return new LDRunningRecord(source);
        }

        @Override
        public LDRunningRecord[] newArray(int size) {
            return new LDRunningRecord[size];
        }
    };
}
