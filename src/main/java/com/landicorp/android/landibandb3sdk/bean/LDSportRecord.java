/*
 * Parses one day of per-hour step data from the band into a dated record holding a list of hour
 * items, and passes both the record and its items between Android components as Parcelables.
 * generateFromLandiBytes checks the length first, reads the 3-byte date header, then walks the
 * rest in 7-byte steps, building one item per step. The date fields have no setters, so only the
 * parser and the Parcel constructor set them.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of hourly step counts. Layout: year - 2000, month (1..12), day, then 7-byte hour items:
 * hour, walk steps (2 bytes), run steps (2 bytes), walk minutes, run minutes.
 */
public class LDSportRecord implements Parcelable {

    public static class LDSportRecordItem implements Parcelable {
        /**
         * Hour as read from the item's first byte, unsigned; no range check is made.
         */
        private int hour;
        /**
         * Step counts come from 2-byte fields, so each lies in 0..65535.
         */
        private int walkCount;
        private int runCount;
        private int walkTime;
        private int runTime;

        public LDSportRecordItem() {
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getWalkCount() {
            return walkCount;
        }

        public void setWalkCount(int walkCount) {
            this.walkCount = walkCount;
        }

        public int getRunCount() {
            return runCount;
        }

        public void setRunCount(int runCount) {
            this.runCount = runCount;
        }

        /** Minutes of walking in this hour. */
        public int getWalkTime() {
            return walkTime;
        }

        public void setWalkTime(int walkTime) {
            this.walkTime = walkTime;
        }

        /** Minutes of running in this hour. */
        public int getRunTime() {
            return runTime;
        }

        public void setRunTime(int runTime) {
            this.runTime = runTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor below reads the five fields in this same order.
            dest.writeInt(hour);
            dest.writeInt(walkCount);
            dest.writeInt(runCount);
            dest.writeInt(walkTime);
            dest.writeInt(runTime);
        }

        protected LDSportRecordItem(Parcel in) {
            hour = in.readInt();
            walkCount = in.readInt();
            runCount = in.readInt();
            walkTime = in.readInt();
            runTime = in.readInt();
        }

        public static final Creator<LDSportRecordItem> CREATOR = new Creator<LDSportRecordItem>() {
            @Override
            public LDSportRecordItem createFromParcel(Parcel source) {
                return new LDSportRecordItem(source);
            }

            @Override
            public LDSportRecordItem[] newArray(int size) {
                return new LDSportRecordItem[size];
            }
        };
    }

    private int year;
    private int month;
    private int dayOfMonth;
    private List<LDSportRecordItem> sportRecordItems;

    public LDSportRecord() {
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

    public List<LDSportRecordItem> getSportRecordItems() {
        return sportRecordItems;
    }

    public void setSportRecordItems(List<LDSportRecordItem> sportRecordItems) {
        this.sportRecordItems = sportRecordItems;
    }

    /** Throws on null or malformed data. */
    public void generateFromLandiBytes(byte[] bts) {
        // The data after the header must be whole 7-byte items; for example 17 bytes pass as 3 + 2
        // × 7, 18 bytes throw, and 3 bytes pass with no items.
        if (bts == null || bts.length < 3 || (bts.length - 3) % 7 != 0) {
            throw new IllegalArgumentException("bad sport record");
        }
        // The year byte is read unsigned and added to 2000.
        year = 2000 + (bts[0] & 0xFF);
        month = bts[1] & 0xFF;
        dayOfMonth = bts[2] & 0xFF;
        // A fresh list replaces any earlier one, so calling the parser again drops the previous
        // items.
        sportRecordItems = new ArrayList<>();
        for (int i = 3; i + 7 <= bts.length; i += 7) {
            LDSportRecordItem item = new LDSportRecordItem();
            item.setHour(bts[i] & 0xFF);
            // Step counts are big-endian and unsigned; for example 03 E8 gives 1000 walk steps.
            item.setWalkCount(((bts[i + 1] & 0xFF) << 8) | (bts[i + 2] & 0xFF));
            item.setRunCount(((bts[i + 3] & 0xFF) << 8) | (bts[i + 4] & 0xFF));
            // Minutes are single bytes read unsigned, 0..255.
            item.setWalkTime(bts[i + 5] & 0xFF);
            item.setRunTime(bts[i + 6] & 0xFF);
            sportRecordItems.add(item);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The date fields go first, then the list, matching the read order in the constructor
        // below.
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(dayOfMonth);
        // A null item list is written by writeTypedList as null and read back as null by
        // createTypedArrayList.
        dest.writeTypedList(sportRecordItems);
    }

    protected LDSportRecord(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        dayOfMonth = in.readInt();
        // Items are rebuilt through LDSportRecordItem.CREATOR, which reads each one in the order
        // its writeToParcel wrote it.
        sportRecordItems = in.createTypedArrayList(LDSportRecordItem.CREATOR);
    }

    public static final Creator<LDSportRecord> CREATOR = new Creator<LDSportRecord>() {
        @Override
        public LDSportRecord createFromParcel(Parcel source) {
            return new LDSportRecord(source);
        }

        @Override
        public LDSportRecord[] newArray(int size) {
            return new LDSportRecord[size];
        }
    };
}
