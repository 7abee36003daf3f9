package io.mega.megablelib.model;

/**
 * One live sample: blood oxygen (%), heart rate (bpm) and the device's sample status.
 */
public class MegaBleLive {
    private int spo;
    private int hr;
    private int status;

    /**
     * No setters, so a sample never changes after construction; the values are stored without
     * range checks.
     */
    public MegaBleLive(int spo, int hr, int status) {
        this.spo = spo;
        this.hr = hr;
        this.status = status;
    }

    public int getSpo() {
        return spo;
    }

    public int getHr() {
        return hr;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "MegaBleLive{spo=" + spo + ", hr=" + hr + ", status=" + status + "}";
    }
}
