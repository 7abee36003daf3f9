/*
 * Holds one process-wide set of measurement settings, created lazily on the first getInstance call
 * and changed through setters that store values without range checks.
 */
package com.sellarel.mcloud.background.bodyfat;

public class MeasureConfig {
    private static MeasureConfig instance;
    /**
     * Defaults until a setter runs: level 2, maxValue 160, retries 2, threshold 30, the rest 0.
     */
    private int count = 0;
    private int level = 2;
    private int maxValue = 160;

    private int offset = 0;
    private int retries = 2;
    private int status = 0;
    private int threshold = 30;

    public static MeasureConfig getInstance() {
        if (instance == null) {
            instance = new MeasureConfig();
        }
        return instance;
    }

    public void setThreshold(int i) {
        this.threshold = i;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public void setMaxValue(int i) {
        this.maxValue = i;
    }

    public void setOffset(int i) {
        this.offset = i;
    }

    public void setStatus(int i) {
        this.status = i;
    }
}
