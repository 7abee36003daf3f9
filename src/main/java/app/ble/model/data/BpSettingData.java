/*
 * Mutable blood-pressure mode setting: the constructor fixes status, detect model and high and low
 * pressure, and the vascular-adjustment progress and flag are added later through setters. Every
 * field can be overwritten, and toString is the only read path.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.operate.BPModelOprate;

public class BpSettingData {
    private BPModelOprate.BPStatus status;
    private EBPDetectModel model;
    private int highPressure;
    private int lowPressure;
    private int angioAdjusterProgress;//血管调节的进度
    private boolean isAngioAdjuster;//正在已经开始进行血管调节

    /**
     * The adjustment fields are not parameters here, so they stay 0 and false until their setters
     * run.
     */
    public BpSettingData(BPModelOprate.BPStatus status, EBPDetectModel model, int highPressure, int lowPressure) {
        this.status = status;
        this.model = model;
        this.highPressure = highPressure;
        this.lowPressure = lowPressure;
    }

    public void setAngioAdjuster(boolean angioAdjuster) {
        isAngioAdjuster = angioAdjuster;
    }

    /**
     * Stores the int as given; no 0 to 100 clamping happens in this class.
     */
    public void setAngioAdjusterProgress(int angioAdjusterProgress) {
        this.angioAdjusterProgress = angioAdjusterProgress;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public void setModel(EBPDetectModel model) {
        this.model = model;
    }

    public void setStatus(BPModelOprate.BPStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BpSettingData{" +
                "status=" + status +
                ", model=" + model +
                ", highPressure=" + highPressure +
                ", lowPressure=" + lowPressure +
                ", angioAdjusterProgress=" + angioAdjusterProgress +
                ", isAngioAdjuster=" + isAngioAdjuster +
                '}';
    }
}
