/*
 * Holds one sport summary record in thirteen public fields. Each field can also be read and
 * written through a getter and setter pair, and the class adds a constructor that takes every
 * field plus a toString for logging. It has no logic of its own, so its values are only what a
 * caller stores.
 */
package com.solmeza.multi.nativedatabase;

import java.util.Date;

/**
 * Daily sport summary of the watch.
 */
public class HealthSport {

    /**
     * The accessors only read or write these public fields, so direct field access and getter or
     * setter access always see the same value.
     */
    public long dId;
    public boolean isUpload;
    public long sportDataId;
    public int year;
    public int month;
    public int day;
    public int totalStepCount;
    public int totalCalory;
    public int totalDistance;
    public int totalActiveTime;
    public int startTime;
    public int timeSpace;
    /**
     * This is the only reference-typed field. It is null after the no-argument constructor, while
     * the numeric fields start at 0 and isUpload at false.
     */
    public Date date;

    /**
     * Leaves every field at its Java default until it is set.
     */
    public HealthSport() {
    }

    /**
     * Arguments follow the order in which the fields are declared. Many neighbouring arguments are
     * ints, so swapping two of them still compiles, and callers must keep this order.
     */
    public HealthSport(long dId, boolean isUpload, long sportDataId, int year, int month, int day, int totalStepCount, int totalCalory, int totalDistance, int totalActiveTime, int startTime, int timeSpace, Date date) {
        this.dId = dId;
        this.isUpload = isUpload;
        this.sportDataId = sportDataId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalStepCount = totalStepCount;
        this.totalCalory = totalCalory;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
        this.startTime = startTime;
        this.timeSpace = timeSpace;
        this.date = date;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public long getSportDataId() {
        return sportDataId;
    }

    public void setSportDataId(long sportDataId) {
        this.sportDataId = sportDataId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public void setTotalStepCount(int totalStepCount) {
        this.totalStepCount = totalStepCount;
    }

    public int getTotalCalory() {
        return totalCalory;
    }

    public void setTotalCalory(int totalCalory) {
        this.totalCalory = totalCalory;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalActiveTime() {
        return totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTimeSpace() {
        return timeSpace;
    }

    public void setTimeSpace(int timeSpace) {
        this.timeSpace = timeSpace;
    }

    /**
     * Returns the stored Date reference itself, so changing that object through the returned
     * reference also changes this record.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Lists every field. date is printed through Date.toString in the default time zone, or as
        // null when it is unset.
        return "HealthSport [dId=" + dId + ", isUpload=" + isUpload + ", sportDataId=" + sportDataId + ", year=" + year + ", month=" + month + ", day=" + day + ", totalStepCount=" + totalStepCount + ", totalCalory=" + totalCalory + ", totalDistance=" + totalDistance + ", totalActiveTime=" + totalActiveTime + ", startTime=" + startTime + ", timeSpace=" + timeSpace + ", date=" + date + "]";
    }
}
