package com.solmeza.multi.entity;

/**
 * Answer of the app while a session started on the watch runs: the distance measured by the phone (metres).
 */
public class SwitchDataBleIngReply {
    /**
     * Whole metres only. Any fraction must be rounded by the caller before it is set.
     */
    public int distance;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "SwitchDataBleIngReply [distance=" + distance + "]";
    }
}
