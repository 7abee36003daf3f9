package com.solmeza.multi.inter;

/**
 * Told when the text log of the watch has been received in full.
 */
public interface IGetStrDeviceLog {
    /**
     * Carries no data; the listener learns only that the transfer finished.
     */
    void getStrDeviceLogSuccess();
}
