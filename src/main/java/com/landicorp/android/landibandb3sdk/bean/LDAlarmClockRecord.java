/*
 * Holds one band alarm and converts it both ways between the fields and the band's 4-byte form,
 * with generateFromLandiBytes reading and toLandiBytes writing the same layout. It also passes
 * between Android components as a Parcelable.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm of the band. Bytes: enable (0/1), hour, minute, repeat days (bit 0 Monday .. bit 6 Sunday).
 */
public class LDAlarmClockRecord implements Parcelable {
    private boolean enable;
    private int hour;
    private int minute;
    private int repeat;

    public LDAlarmClockRecord() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /** Throws on null or short data. */
    public void generateFromLandiBytes(byte[] bts) {
        if (bts == null || bts.length < 4) {
            throw new IllegalArgumentException("bad alarm record");
        }
        // Only the first 4 bytes are read, so longer input is accepted and the rest is ignored;
        // any nonzero first byte counts as enabled.
        enable = bts[0] != 0;
        // Hour and minute are read unsigned, 0..255.
        hour = bts[1] & 0xFF;
        minute = bts[2] & 0xFF;
        // The mask drops bit 7, leaving only the seven day bits.
        repeat = bts[3] & 0x7F;
    }

    public byte[] toLandiBytes() {
        // Hour and minute keep their low 8 bits; for example an enabled 7:30 alarm on Monday to
        // Friday (repeat 0x1F, bits 0..4) gives 01 07 1E 1F.
        return new byte[]{(byte) (enable ? 1 : 0), (byte) hour, (byte) minute, (byte) (repeat & 0x7F)};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // enable goes into the parcel as 1 or 0, and the Parcel constructor reads any nonzero
        // value back as true; both sides must keep this field order.
        dest.writeInt(enable ? 1 : 0);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(repeat);
    }

    protected LDAlarmClockRecord(Parcel in) {
        enable = in.readInt() != 0;
        hour = in.readInt();
        minute = in.readInt();
        repeat = in.readInt();
    }

    public static final Creator<LDAlarmClockRecord> CREATOR = new Creator<LDAlarmClockRecord>() {
        @Override
        public LDAlarmClockRecord createFromParcel(Parcel source) {
            return new LDAlarmClockRecord(source);
        }

        @Override
        public LDAlarmClockRecord[] newArray(int size) {
            return new LDAlarmClockRecord[size];
        }
    };
}
