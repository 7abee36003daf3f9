/*
 * Parses one day of sleep segments from the band into a dated record holding a list of segment
 * items, and passes both the record and its items between Android components as Parcelables.
 * generateFromLandiBytes takes the date from a 3-byte header, while generateFromLandiBytes2Today
 * takes it from the device clock; both hand the remaining bytes to parseItems. Each segment's
 * status byte goes through LDSleepStatus.fromCode, so codes outside the known set become
 * SLEEP_STATUS_UNKNOWN rather than failing.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One day of sleep segments read from the band. History records start with the date (year - 2000,
 * month 1..12, day) followed by 5-byte segments: status, start hour, start minute, end hour, end
 * minute. The record of the current day has the segments only.
 */
public class LDSleepRecord implements Parcelable {

    public enum LDSleepStatus {
        SLEEP_STATUS_START(0),
        SLEEP_STATUS_LIGHT(1),
        SLEEP_STATUS_DEEP(2),
        SLEEP_STATUS_AWAKE(3),
        SLEEP_STATUS_END(4),
        SLEEP_STATUS_TAKE_OFF(5),
        SLEEP_STATUS_UNKNOWN(-1);

        private final int code;

        LDSleepStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear search over all constants; a code that matches none, such as 9, returns
         * SLEEP_STATUS_UNKNOWN.
         */
        public static LDSleepStatus fromCode(int code) {
            for (LDSleepStatus s : values()) {
                if (s.code == code) return s;
            }
            return SLEEP_STATUS_UNKNOWN;
        }
    }

    public static class LDSleepRecordItem implements Parcelable {
        private LDSleepStatus sleepStatus;
        /**
         * Hours and minutes are kept as raw signed bytes: values 0..127 read back unchanged, and
         * 0x80 and above read back negative.
         */
        private byte startHour;
        private byte startMinute;
        private byte endHour;
        private byte endMinute;

        public LDSleepRecordItem() {
        }

        public LDSleepStatus getSleepStatus() {
            return sleepStatus;
        }

        public void setSleepStatus(LDSleepStatus sleepStatus) {
            this.sleepStatus = sleepStatus;
        }

        public byte getStartHour() {
            return startHour;
        }

        public void setStartHour(byte startHour) {
            this.startHour = startHour;
        }

        public byte getStartMinute() {
            return startMinute;
        }

        public void setStartMinute(byte startMinute) {
            this.startMinute = startMinute;
        }

        public byte getEndHour() {
            return endHour;
        }

        public void setEndHour(byte endHour) {
            this.endHour = endHour;
        }

        public byte getEndMinute() {
            return endMinute;
        }

        public void setEndMinute(byte endMinute) {
            this.endMinute = endMinute;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null status is written as -1, which the constructor below maps to
            // SLEEP_STATUS_UNKNOWN, so null does not survive a round trip.
            dest.writeInt(sleepStatus == null ? -1 : sleepStatus.getCode());
            dest.writeByte(startHour);
            dest.writeByte(startMinute);
            dest.writeByte(endHour);
            dest.writeByte(endMinute);
        }

        protected LDSleepRecordItem(Parcel in) {
            // Reads the status, then the four time bytes, in the order writeToParcel wrote them.
            sleepStatus = LDSleepStatus.fromCode(in.readInt());
            startHour = in.readByte();
            startMinute = in.readByte();
            endHour = in.readByte();
            endMinute = in.readByte();
        }

        public static final Creator<LDSleepRecordItem> CREATOR = new Creator<LDSleepRecordItem>() {
            @Override
            public LDSleepRecordItem createFromParcel(Parcel source) {
                return new LDSleepRecordItem(source);
            }

            @Override
            public LDSleepRecordItem[] newArray(int size) {
                return new LDSleepRecordItem[size];
            }
        };
    }

    /**
     * The date fields have no setters; only the two parsers and the Parcel constructor set them,
     * and both parsers give a month of 1..12.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private List<LDSleepRecordItem> sleepRecordItems;

    public LDSleepRecord() {
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public List<LDSleepRecordItem> getSleepRecordItems() {
        return sleepRecordItems;
    }

    public void setSleepRecordItems(List<LDSleepRecordItem> sleepRecordItems) {
        this.sleepRecordItems = sleepRecordItems;
    }

    private static List<LDSleepRecordItem> parseItems(byte[] bts, int from) {
        // The bytes after from must form a whole number of 5-byte segments; for example 13 bytes
        // read from offset 3 give 2 segments, while 14 bytes throw.
        if ((bts.length - from) % 5 != 0) {
            throw new IllegalArgumentException("sleep record length " + bts.length);
        }
        List<LDSleepRecordItem> items = new ArrayList<>();
        // When nothing follows from, the loop does not run and the list is empty.
        for (int i = from; i + 5 <= bts.length; i += 5) {
            LDSleepRecordItem item = new LDSleepRecordItem();
            // The status byte is masked to 0..255 before lookup, so 0xFF looks up 255 and gives
            // SLEEP_STATUS_UNKNOWN.
            item.setSleepStatus(LDSleepStatus.fromCode(bts[i] & 0xFF));
            item.setStartHour(bts[i + 1]);
            item.setStartMinute(bts[i + 2]);
            item.setEndHour(bts[i + 3]);
            item.setEndMinute(bts[i + 4]);
            items.add(item);
        }
        return items;
    }

    /** History record: date header, then segments. Throws on null or malformed data. */
    public void generateFromLandiBytes(byte[] bts) {
        if (bts == null || bts.length < 3) {
            throw new IllegalArgumentException("no sleep record");
        }
        // The year byte is read unsigned and added to 2000, giving 2000..2255.
        year = 2000 + (bts[0] & 0xFF);
        month = bts[1] & 0xFF;
        dayOfMonth = bts[2] & 0xFF;
        // A 3-byte array holding only the header gives an empty segment list.
        sleepRecordItems = parseItems(bts, 3);
    }

    /** Record of the current day: segments only, dated today. */
    public void generateFromLandiBytes2Today(byte[] bts) {
        if (bts == null) {
            throw new IllegalArgumentException("no sleep record");
        }
        // The date comes from the device clock, in its default time zone, at the moment of the
        // call.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1..12 month of history records.
        month = c.get(Calendar.MONTH) + 1;
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // An empty array passes and gives today's date with no segments.
        sleepRecordItems = parseItems(bts, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(dayOfMonth);
        // A null list goes through writeTypedList as null and comes back null from
        // createTypedArrayList; otherwise each item is written by its own writeToParcel.
        dest.writeTypedList(sleepRecordItems);
    }

    protected LDSleepRecord(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        dayOfMonth = in.readInt();
        sleepRecordItems = in.createTypedArrayList(LDSleepRecordItem.CREATOR);
    }

    public static final Creator<LDSleepRecord> CREATOR = new Creator<LDSleepRecord>() {
        @Override
        public LDSleepRecord createFromParcel(Parcel source) {
            return new LDSleepRecord(source);
        }

        @Override
        public LDSleepRecord[] newArray(int size) {
            return new LDSleepRecord[size];
        }
    };
}
