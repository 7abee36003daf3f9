/*
 * Holds the sedentary reminder settings: a status, a start and end time split into hours and
 * minutes, a threshold and an on/off flag. Each value is written by its own setter and read back
 * only through toString.
 */
package app.ble.model.data;

import com.evmero.protocol.operate.LongSeatOperater;

/**
 * @ClassName: LongSeatData
 * @Function: Sedentary reminder data model.
 */
public class LongSeatData {
    LongSeatOperater.LSStatus status;
    /**
     * Start and end times are separate hour and minute ints with no range check, and nothing
     * requires the end to come after the start.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    /**
     * Stored as given; this class gives it no unit or range.
     */
    int threshold;
    boolean isOpen;

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setStatus(LongSeatOperater.LSStatus status) {
        this.status = status;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        return "LongSeatData{" +
                "status=" + status +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                ", threshold=" + threshold +
                ", isOpen=" + isOpen +
                '}';
    }
}
