/*
 * Carries three heart rate thresholds and the user's maximum heart rate as plain ints, with
 * toString for log output. Nothing here checks their range or order.
 */
package com.solmeza.multi.jsonprotocol;

/**
 * Heart rate zone thresholds sent to the watch.
 */
public class HeartRateIntervalCmd {
    public int burnFatThreshold;
    public int aerobicThreshold;
    public int limintThreshold;
    public int userMaxHR;

    @Override
    public String toString() {
        return "HeartRateIntervalCmd [burnFatThreshold=" + burnFatThreshold + ", aerobicThreshold=" + aerobicThreshold + ", limintThreshold=" + limintThreshold + ", userMaxHR=" + userMaxHR + "]";
    }
}
