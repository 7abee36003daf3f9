package com.garmetor.wristband.listener;

/**
 * Data and feature operations on the connected wristband.
 */
public interface WristbandService {
    /**
     * Register a WristbandListener to receive the results of the calls below.
     */
    void addWristbandListener(WristbandListener listener);

    void removeWristbandListener(WristbandListener listener);

    /**
     * Whether the link to the band is up now.
     */
    boolean isConnected();

    /** Starts a data sync; false when not connected or a sync is running. */
    boolean isSynced();

    /** featureId 0 oxygen, 1 temperature, 2 blood pressure, 3 step HRV, 4 HRV. */
    boolean isFeatureSupported(int featureId);

    /** Ends the real-time measurement of a feature. */
    boolean startFeature(int featureId);
}
