/*
 * Serializable value object holding one REAL_TIME_HEALTH_DATA row: a key plus five int counters
 * that RealTimeHealthDataDao binds and reads. The six-argument constructor's parameter order is
 * the column order that DAO relies on.
 */
package com.solmeza.multi.nativedatabase;

import java.io.Serializable;

public class RealTimeHealthData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Primary key; RealTimeHealthDataDao replaces it with the SQLite row id after an insert.
     */
    private long dId;
    /**
     * The counters are public as well as exposed through getters, and the DAO reaches them only
     * through the getters and setters.
     */
    public int totalStep;
    public int totalCalories;
    public int totalDistances;
    public int totalActiveTime;
    public int heartRate;

    public RealTimeHealthData() {
    }

    public long getDId() {
        return this.dId;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public int getTotalActiveTime() {
        return this.totalActiveTime;
    }

    public int getTotalCalories() {
        return this.totalCalories;
    }

    public int getTotalDistances() {
        return this.totalDistances;
    }

    public int getTotalStep() {
        return this.totalStep;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalDistances(int totalDistances) {
        this.totalDistances = totalDistances;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    @Override
    public String toString() {
        return "RealTimeHealthData [dId=" + dId + ", totalStep=" + totalStep + ", totalCalories=" + totalCalories
                + ", totalDistances=" + totalDistances + ", totalActiveTime=" + totalActiveTime + ", heartRate="
                + heartRate + "]";
    }


    /**
     * Argument order equals the column offsets 0 to 5 used by RealTimeHealthDataDao.readEntity.
     */
    public RealTimeHealthData(long dId, int totalStep, int totalCalories, int totalDistances, int totalActiveTime,
                              int heartRate) {
        this.dId = dId;
        this.totalStep = totalStep;
        this.totalCalories = totalCalories;
        this.totalDistances = totalDistances;
        this.totalActiveTime = totalActiveTime;
        this.heartRate = heartRate;
    }
    /**
     * Key-only constructor; all five counters stay 0.
     */
    public RealTimeHealthData(long dId) {
        this.dId = dId;
    }


}
