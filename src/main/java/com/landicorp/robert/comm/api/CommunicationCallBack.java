package com.landicorp.robert.comm.api;

/**
 * Results of one exchange with the device, and unsolicited health data.
 */
public interface CommunicationCallBack {
    void onReceive(byte[] data);

    void onSendOK();

    void onProgress(byte[] progress);

    /**
     * Reported when an exchange gets no reply within its timeout.
     */
    void onTimeout();

    void onError(int errorCode, String errorMessage);

    /** Unsolicited health data; callers that do not take it can leave it out. */
    default void onHealthDataChange(byte[] healthData) {
    }
}
