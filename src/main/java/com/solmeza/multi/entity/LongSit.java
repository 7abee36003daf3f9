/*
 * Mutable holder of one sedentary reminder setting. Every field is public, and the accessors only
 * read or assign it, with no checks and no derived values. The start and end of the window are
 * kept as separate hour and minute integers, and toString renders every field, including the day
 * switches, for log output.
 */
package com.solmeza.multi.entity;

/**
 * Sedentary reminder as the app sees it: time window, interval in minutes, switch and week days.
 */
public class LongSit {
    public long dId;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int interval;
    public boolean onOff;
    /**
     * One flag per week day. Both the constructor and setWeeks keep the caller's array itself, so
     * later changes to that array show through this object.
     */
    public boolean[] weeks;

    /**
     * Leaves every number at 0, onOff false and weeks null until the fields are set.
     */
    public LongSit() {
    }

    public LongSit(long dId, int startHour, int startMinute, int endHour, int endMinute, int interval, boolean onOff, boolean[] weeks) {
        this.dId = dId;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.interval = interval;
        this.onOff = onOff;
        this.weeks = weeks;
    }

    public long getDId() {
        return dId;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public boolean[] getWeeks() {
        return weeks;
    }

    public void setWeeks(boolean[] weeks) {
        this.weeks = weeks;
    }

    /**
     * The id pair is getDId and setdId, with the d capitalised differently in each name.
     */
    public void setdId(long dId) {
        this.dId = dId;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the flags as [true, false, ...] and prints null when weeks is
        // unset, so a missing array does not stop logging.
        return "LongSit [dId=" + dId + ", startHour=" + startHour + ", startMinute=" + startMinute + ", endHour=" + endHour + ", endMinute=" + endMinute + ", interval=" + interval + ", onOff=" + onOff + ", weeks=" + java.util.Arrays.toString(weeks) + "]";
    }
}
