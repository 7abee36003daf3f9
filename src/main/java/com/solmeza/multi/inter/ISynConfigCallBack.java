package com.solmeza.multi.inter;

/**
 * Told when the watch asks the app to sync its configuration.
 */
public interface ISynConfigCallBack {
    /**
     * Carries no data; the listener decides which settings to send.
     */
    void synConfig();

}
