/*
 * Mutable fatigue reading combining the FatigueOperate status, the EDeviceStatus, an int progress
 * and the measured int value, all set via setters and exposed only through toString.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.operate.FatigueOperate;

public class FatigueData {
    private FatigueOperate.FatigueStatus fatigueState;
    private EDeviceStatus deviceState;
    /**
     * Progress and value start at 0 and accept any int; no range check is applied.
     */
    private int progress;
    private int value;

    public void setDeviceState(EDeviceStatus deviceState) {
        this.deviceState = deviceState;
    }

    public void setFatigueState(FatigueOperate.FatigueStatus fatigueState) {
        this.fatigueState = fatigueState;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "FatigueData{" +
                "fatigueState=" + fatigueState +
                ", deviceState=" + deviceState +
                ", progress=" + progress +
                ", value=" + value +
                '}';
    }
}
