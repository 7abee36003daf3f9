package com.landicorp.lklB3;

/**
 * Receives the health data (steps, heart rate) that the band pushes while connected.
 */
public interface HeathDataChangeListener {
    /**
     * data is null when the broadcast carries no heathData extra.
     */
    void onHeathDataChange(byte[] data);
}
