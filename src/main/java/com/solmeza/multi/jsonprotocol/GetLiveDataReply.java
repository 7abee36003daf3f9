package com.solmeza.multi.jsonprotocol;

/**
 * Live data of the watch (today's totals and the current heart rate).
 */
public class GetLiveDataReply {
    /**
     * Fields are read and written directly, and nothing checks their range.
     */
    public int totalStep;
    public int totalCalories;
    public int totalDistances;
    public int totalActiveTime;
    public int heartRate;

    @Override
    public String toString() {
        return "GetLiveDataReply [totalStep=" + totalStep + ", totalCalories=" + totalCalories + ", totalDistances=" + totalDistances + ", totalActiveTime=" + totalActiveTime + ", heartRate=" + heartRate + "]";
    }
}
