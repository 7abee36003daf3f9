package com.garmetor.wristband.model;

/**
 * One synced sample. type: 0 heart rate, 1 steps, 2 oxygen, 3 blood pressure, 4 temperature,
 * 5 step HRV, 6 sleep; time in seconds since 1970.
 */
public class HealthRecord {
    private int type;
    /**
     * Seconds, not ms, so multiply by 1000L for Java time. An int holds seconds only up to 2^31-1.
     */
    private int time;
    private int valueA;
    private int valueB;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getValueA() {
        return valueA;
    }

    public void setValueA(int valueA) {
        this.valueA = valueA;
    }

    public int getValueB() {
        return valueB;
    }

    public void setValueB(int valueB) {
        this.valueB = valueB;
    }
}
