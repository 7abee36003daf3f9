/*
 * Mutable blood-oxygen reading: the Spo2hDetectOperate status, the EDeviceStatus, the measured int
 * value and a calibration flag with its progress, all set through setters and read only via
 * toString.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.operate.Spo2hDetectOperate;

public class Spo2hData {
    private Spo2hDetectOperate.SPO2HStatus spState;
    private EDeviceStatus deviceState;
    private int value;
    /**
     * Calibration flag and progress are independent fields; setting one does not change the other.
     */
    private boolean isCalibrating;
    private int calibrationProgress;

    public void setCalibrating(boolean calibrating) {
        isCalibrating = calibrating;
    }

    public void setCalibrationProgress(int calibrationProgress) {
        this.calibrationProgress = calibrationProgress;
    }

    public void setDeviceState(EDeviceStatus deviceState) {
        this.deviceState = deviceState;
    }

    public void setSpState(Spo2hDetectOperate.SPO2HStatus spState) {
        this.spState = spState;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The two calibration entries are printed under Chinese labels.
        return "Spo2hData{" +
                "spState=" + spState +
                ", deviceState=" + deviceState +
                ", value=" + value +
                ", 血氧校准中..=" + isCalibrating +
                ", 血氧校准进度=" + calibrationProgress +
                '}';
    }
}
