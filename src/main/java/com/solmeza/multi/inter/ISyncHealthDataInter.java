package com.solmeza.multi.inter;

/**
 * Progress (0 to 100) and end of the health data sync.
 */
public interface ISyncHealthDataInter {
    void syncHealthDataComplete();

    /**
     * A whole-number percent, so no fraction of a percent is reported.
     */
    void syncHealthDataProgress(int healthProgress);

}
