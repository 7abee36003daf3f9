package com.yc.pedometer.info;

/**
 * One night of sleep. Times are minutes: deep, light and total sleep, begin and end as minutes
 * after midnight. The arrays give the sleep phases in order: their state (sleepStatueArray, one
 * digit per phase: 0 deep, 1 light, 2 awake), their length (durationTimeArray) and the minute they
 * start (timePointArray).
 */
public class SleepTimeInfo {
    private int deepTime;
    private int lightTime;
    private int awakeCount;
    private int sleepTotalTime;
    private int beginTime;
    private int endTime;
    /**
     * The three phase arrays go together: entry i of each belongs to phase i.
     */
    private String sleepStatueArray;
    private int[] durationTimeArray;
    private int[] timePointArray;

    /**
     * begin and end come first here, unlike the field order, and all six are ints, so a swapped
     * argument still compiles.
     */
    public SleepTimeInfo(int beginTime, int endTime, int deepTime, int lightTime, int awakeCount,
                         int sleepTotalTime, String sleepStatueArray, int[] durationTimeArray, int[] timePointArray) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.deepTime = deepTime;
        this.lightTime = lightTime;
        this.awakeCount = awakeCount;
        this.sleepTotalTime = sleepTotalTime;
        // A null array becomes empty, so the getters never return null and a reader sees zero
        // phases.
        this.sleepStatueArray = sleepStatueArray != null ? sleepStatueArray : "";
        this.durationTimeArray = durationTimeArray != null ? durationTimeArray : new int[0];
        this.timePointArray = timePointArray != null ? timePointArray : new int[0];
    }

    public int getDeepTime() {
        return deepTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getSleepStatueArray() {
        return sleepStatueArray;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this record.
     */
    public int[] getDurationTimeArray() {
        return durationTimeArray;
    }

    public int[] getTimePointArray() {
        return timePointArray;
    }

    @Override
    public String toString() {
        // The phase arrays are not printed.
        return "SleepTimeInfo{begin=" + beginTime + ", end=" + endTime + ", deep=" + deepTime + ", light=" + lightTime
                + ", awake=" + awakeCount + ", total=" + sleepTotalTime + "}";
    }
}
