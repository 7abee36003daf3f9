/*
 * Carries one long systemTime value through a getter and setter; it stays 0 until set.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

public class SystemTimeBean implements Serializable {
    /**
     * systemTime : 1402630350088
     */
    private long systemTime;
    public long getSystemTime() {
        return systemTime;
    }
    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }
}
