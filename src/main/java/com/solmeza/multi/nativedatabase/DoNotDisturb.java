/*
 * Holds one do-not-disturb setting: a long id, an on/off flag, and a start and end time, each
 * split into separate hour and minute ints. DoNotDisturbDao maps every field to its own column of
 * DO_NOT_DISTURB. Nothing here checks ranges, so any int given for an hour or minute is kept as
 * is.
 */
package com.solmeza.multi.nativedatabase;

public class DoNotDisturb {
    /**
     * Primary key of the row; on insert, DoNotDisturbDao.updateKeyAfterInsert overwrites it with
     * SQLite's row id.
     */
    public long dId;
    /**
     * Stored as 1 for true and 0 for false in the ON_OFF column.
     */
    public boolean onOFf;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;

    /**
     * Leaves every number at 0 and the flag false until setters or a cursor read fill them.
     */
    public DoNotDisturb() {
    }

    public DoNotDisturb(long dId) {
        this.dId = dId;
    }

    /**
     * Argument order matches the column order DoNotDisturbDao.readEntity reads from.
     */
    public DoNotDisturb(long dId, boolean onOFf, int startHour, int startMinute, int endHour,
            int endMinute) {
        this.dId = dId;
        this.onOFf = onOFf;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public boolean getOnOFf() {
        return onOFf;
    }

    public void setOnOFf(boolean onOFf) {
        this.onOFf = onOFf;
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

    @Override
    public String toString() {
        // Lists every field, including the id, in declaration order.
        return "DoNotDisturb [dId=" + dId + ", onOFf=" + onOFf + ", startHour=" + startHour
                + ", startMinute=" + startMinute + ", endHour=" + endHour + ", endMinute="
                + endMinute + "]";
    }

}
