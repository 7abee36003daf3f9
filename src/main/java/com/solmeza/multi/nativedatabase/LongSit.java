/*
 * Holds one reminder setting in private fields with getters and setters. The static helper tobytes
 * packs a boolean day array and a switch into an int of the kind kept in repetitions. Start and
 * end times are split into hour and minute fields, and nothing here checks their ranges.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Stored sedentary reminder; repetitions holds the week days and the on/off bit.
 */
public class LongSit {

    private long dId;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int interval;
    private int repetitions;

    public LongSit() {
    }

    /**
     * repetitions is stored as given, so pass an already packed value such as the result of
     * tobytes.
     */
    public LongSit(long dId, int startHour, int startMinute, int endHour, int endMinute, int interval, int repetitions) {
        this.dId = dId;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.interval = interval;
        this.repetitions = repetitions;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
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

    public int getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(int repetitions) {
        this.repetitions = repetitions;
    }

    /**
     * Packs the week days into bits 1..7 and the switch into bit 0, the layout that
     * ProtocolUtils.getOnOff and getWeeks read back.
     */
    public static int tobytes(boolean[] weeks, boolean onOff) {
        // Worked example: weeks {true, false, true, false, false, false, false} with onOff true
        // sets bit 1 (2), bit 3 (8) and bit 0 (1), giving 11. All seven days plus the switch give
        // 255.
        int value = 0;
        // At most seven entries are read. A null or shorter array leaves the missing days cleared,
        // so tobytes(null, true) returns 1.
        for (int i = 0; i < 7 && weeks != null && i < weeks.length; i++) {
            if (weeks[i]) {
                value |= 1 << (i + 1);
            }
        }
        if (onOff) {
            value |= 1;
        }
        return value;
    }

    @Override
    public String toString() {
        return "LongSit [dId=" + dId + ", startHour=" + startHour + ", startMinute=" + startMinute + ", endHour=" + endHour + ", endMinute=" + endMinute + ", interval=" + interval + ", repetitions=" + repetitions + "]";
    }
}
