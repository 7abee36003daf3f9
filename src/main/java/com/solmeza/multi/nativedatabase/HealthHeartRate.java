/*
 * Holds a heart rate record in fields that are public and also exposed through getters and
 * setters, so code may read or write them either way with the same effect. Every field is a
 * primitive except date, which may be null and is held by reference. The full constructor takes
 * the fields in declaration order.
 */
package com.solmeza.multi.nativedatabase;

import java.util.Date;

/**
 * Daily heart rate summary: resting heart rate, zone thresholds and minutes per zone.
 */
public class HealthHeartRate {

    public long dId;
    /**
     * This is a primitive boolean, so it defaults to false and cannot hold the null state that
     * HealthBloodPressedItem's Boolean isUpload can.
     */
    public boolean isUpload;
    public long rateDataId;
    public int year;
    public int month;
    public int day;
    public int startTime;
    public int silentHeart;
    public int burn_fat_threshold;
    public int aerobic_threshold;
    public int limit_threshold;
    public int burn_fat_mins;
    public int aerobic_mins;
    public int limit_mins;
    /**
     * This is the only reference-typed field, so it is the only one that can be null. The
     * no-argument constructor leaves it null and every number at 0.
     */
    public Date date;

    public HealthHeartRate() {
    }

    /**
     * The fifteen parameters include long runs of adjacent ints, such as the three thresholds
     * followed by the three minute counts. Swapping two of them compiles silently, so keep call
     * sites in the declared order.
     */
    public HealthHeartRate(long dId, boolean isUpload, long rateDataId, int year, int month, int day, int startTime, int silentHeart, int burn_fat_threshold, int aerobic_threshold, int limit_threshold, int burn_fat_mins, int aerobic_mins, int limit_mins, Date date) {
        this.dId = dId;
        this.isUpload = isUpload;
        this.rateDataId = rateDataId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.startTime = startTime;
        this.silentHeart = silentHeart;
        this.burn_fat_threshold = burn_fat_threshold;
        this.aerobic_threshold = aerobic_threshold;
        this.limit_threshold = limit_threshold;
        this.burn_fat_mins = burn_fat_mins;
        this.aerobic_mins = aerobic_mins;
        this.limit_mins = limit_mins;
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

    public long getRateDataId() {
        return rateDataId;
    }

    public void setRateDataId(long rateDataId) {
        this.rateDataId = rateDataId;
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

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getSilentHeart() {
        return silentHeart;
    }

    public void setSilentHeart(int silentHeart) {
        this.silentHeart = silentHeart;
    }

    public int getBurn_fat_threshold() {
        return burn_fat_threshold;
    }

    public void setBurn_fat_threshold(int burn_fat_threshold) {
        this.burn_fat_threshold = burn_fat_threshold;
    }

    public int getAerobic_threshold() {
        return aerobic_threshold;
    }

    public void setAerobic_threshold(int aerobic_threshold) {
        this.aerobic_threshold = aerobic_threshold;
    }

    public int getLimit_threshold() {
        return limit_threshold;
    }

    public void setLimit_threshold(int limit_threshold) {
        this.limit_threshold = limit_threshold;
    }

    public int getBurn_fat_mins() {
        return burn_fat_mins;
    }

    public void setBurn_fat_mins(int burn_fat_mins) {
        this.burn_fat_mins = burn_fat_mins;
    }

    public int getAerobic_mins() {
        return aerobic_mins;
    }

    public void setAerobic_mins(int aerobic_mins) {
        this.aerobic_mins = aerobic_mins;
    }

    public int getLimit_mins() {
        return limit_mins;
    }

    public void setLimit_mins(int limit_mins) {
        this.limit_mins = limit_mins;
    }

    /**
     * Returns the stored Date itself, so changing it through the returned object also changes this
     * record.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's Date show up
     * here; null is accepted.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // String concatenation turns a null date into date=null rather than throwing.
        return "HealthHeartRate [dId=" + dId + ", isUpload=" + isUpload + ", rateDataId=" + rateDataId + ", year=" + year + ", month=" + month + ", day=" + day + ", startTime=" + startTime + ", silentHeart=" + silentHeart + ", burn_fat_threshold=" + burn_fat_threshold + ", aerobic_threshold=" + aerobic_threshold + ", limit_threshold=" + limit_threshold + ", burn_fat_mins=" + burn_fat_mins + ", aerobic_mins=" + aerobic_mins + ", limit_mins=" + limit_mins + ", date=" + date + "]";
    }
}
