package com.cynenix.micms.listener;

/**
 * Receives every ECG sample the recorder decodes: the filtered sample, the raw sample, whether
 * the device flagged the beat as abnormal, and the current heart rate (0 while not yet known).
 */
public interface SampleListener {
    /**
     * Called once for every sample the recorder decodes.
     */
    void update(short sample, short raw, boolean abnormal, int heartRate);
}
