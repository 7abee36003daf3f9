package com.landicorp.robert.comm.api;

/**
 * Result of calibrating the communication parameters of a channel.
 */
public interface CalibrateParamCallback {
    /**
     * Reports the outcome of calibrateCommParameter.
     */
    void onComplete(boolean success);
}
