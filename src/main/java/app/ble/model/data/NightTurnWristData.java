/*
 * Holds the night turn-wrist settings: an operation status, an on/off flag, a start and end
 * TimeData, a level and a default level, and an enabled flag. All of them are set through setters.
 */
package app.ble.model.data;

import com.evmero.protocol.operate.NightTurnWristOperate;

/**
 * @ClassName: NightTurnWristData
 * @Function: Night turn wrist data model.
 */
public class NightTurnWristData {
    NightTurnWristOperate.NTStatus status;
    private boolean open;
    /**
     * Only the hour and minute of startTime and endTime are used, and only by toString.
     */
    private TimeData startTime;
    private TimeData endTime;
    private int level;
    /**
     * Written by setEnabled but not included in toString.
     */
    private boolean enabled;
    private int defaultLevel;

    public void setDefaultLevel(int defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    public void setEndTime(TimeData endTime) {
        this.endTime = endTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStatus(NightTurnWristOperate.NTStatus status) {
        this.status = status;
    }

    public void setStartTime(TimeData startTime) {
        this.startTime = startTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads the hour and minute directly from startTime and endTime, so both must be set before
     * this is called.
     */
    @Override
    public String toString() {
        return "NightTurnWristeData{" +
                "OprateStauts=" + status +
                ", nightTureWirsteStatusOpen=" + open +
                ", startTime=" + startTime.getHour()+":"+startTime.getMinute() +
                ", endTime=" + endTime.getHour()+":"+endTime.getMinute() +
                ", level=" + level +
                ", defaultLevel=" + defaultLevel +
                '}';
    }
}
