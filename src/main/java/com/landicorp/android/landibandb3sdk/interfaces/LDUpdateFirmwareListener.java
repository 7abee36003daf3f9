package com.landicorp.android.landibandb3sdk.interfaces;

/** Progress (0..1) and end of a firmware update. */
public interface LDUpdateFirmwareListener {
    void updateProgress(float progress);

    void updateComplete();

    /**
     * The service forwards errorCode unchanged as a broadcast extra.
     */
    void updateError(int errorCode);
}
