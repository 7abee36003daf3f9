/*
 * Holds the heart rate warning settings: an operation status, whether the warning is on, and the
 * high and low thresholds. Values come in only through setters and are read back only by toString;
 * no check keeps heartLow below heartHigh.
 */
package app.ble.model.data;

import com.evmero.protocol.operate.HeartWarningOperate;

/**
 * @ClassName: HeartWarningData
 * @Function: Heart Warning data model.
 */
public class HeartWarningData {
    HeartWarningOperate.HWStatus status;
    boolean isOpen;
    int heartHigh;
    int heartLow;

    public void setHeartHigh(int heartHigh) {
        this.heartHigh = heartHigh;
    }

    public void setHeartLow(int heartLow) {
        this.heartLow = heartLow;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setStatus(HeartWarningOperate.HWStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "HeartWaringData{" +
                "status=" + status +
                ", isOpen=" + isOpen +
                ", heartHigh=" + heartHigh +
                ", heartLow=" + heartLow +
                '}';
    }
}
