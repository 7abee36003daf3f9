/*
 * Mutable blood-pressure reading: detection status, progress and high and low pressure, filled by
 * setters and read by getters.
 */
package app.ble.model.data;

import com.evmero.protocol.operate.BPOperater;

public class BpData {
    private BPOperater.BPDetectStatus status;
    /**
     * Raw int exactly as passed to setProgress; this class enforces no range.
     */
    private int progress;
    /**
     * Both pressures are plain ints with no unit or bounds check here, and both start at 0.
     */
    private int highPressure;
    private int lowPressure;
    private boolean isDetecting;//血压测量中...

    public int getHighPressure() {
        return highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Returns null until setStatus has been called.
     */
    public BPOperater.BPDetectStatus getStatus() {
        return status;
    }

    public void setDetecting(boolean detecting) {
        isDetecting = detecting;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(BPOperater.BPDetectStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BpData{" +
                "status=" + status +
                ", progress=" + progress +
                ", highPressure=" + highPressure +
                ", lowPressure=" + lowPressure +
                '}';
    }
}
