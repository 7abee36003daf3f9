/*
 * Flat record of one sport session: the start time as separate year-to-second fields plus a long
 * date, the session totals, and several state flags. Fields are public, and the accessors only
 * read or assign them; none derives one field from another. toString lists every field for log
 * output.
 */
package com.solmeza.multi.entity;

/**
 * One activity (sport session) of the watch or the app, stored as JSON in ActivityData. The year comes from the watch as an offset from 2000; hr maps an offset to a heart rate value.
 */
public class SportData {
    public long dId;
    /**
     * Kept apart from the year-to-second fields. setDate does not touch them, and setting them
     * does not change it, so code that edits one side must update the other itself.
     */
    public long date;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /**
     * type and the totals below are plain ints passed through unchanged; no units are converted in
     * this class.
     */
    public int type;
    public int durations;
    public int calories;
    public int distance;
    public int step;
    /**
     * An int rather than a boolean, with a getter and setter but no values given meaning in this
     * class.
     */
    public int isSave;
    /**
     * Has a getter but no setter, so it is only filled by writing the public field directly.
     */
    public int hr_data_vlaue;
    public java.util.Map hr;
    public boolean upLoad;
    /**
     * Has only a setter, so it is read through the public field.
     */
    public boolean haveSerial;
    public boolean isDeviceSend;
    /**
     * isComplete and isSyncho have no accessor at all and are reached only as public fields.
     */
    public boolean isComplete;
    public boolean isSyncho;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDurations() {
        return durations;
    }

    public void setDurations(int durations) {
        this.durations = durations;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getIsSave() {
        return isSave;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }

    public int getHr_data_vlaue() {
        return hr_data_vlaue;
    }

    public java.util.Map getHr() {
        return hr;
    }

    public void setHr(java.util.Map hr) {
        this.hr = hr;
    }

    public boolean isUpLoad() {
        return upLoad;
    }

    public void setUpLoad(boolean upLoad) {
        this.upLoad = upLoad;
    }

    public void setHaveSerial(boolean haveSerial) {
        this.haveSerial = haveSerial;
    }

    /**
     * The id pair here is spelled setdId and getdId, unlike the getDId used elsewhere.
     */
    public void setdId(long dId) {
        this.dId = dId;
    }

    public long getdId() {
        return dId;
    }

    /**
     * Assigns isDeviceSend; the setter name drops the is prefix of the field.
     */
    public void setDeviceSend(boolean deviceSend) {
        this.isDeviceSend = deviceSend;
    }

    @Override
    public String toString() {
        // Prints every field, including the state flags that have no getter, so one log line shows
        // the full record.
        return "SportData [dId=" + dId + ", date=" + date + ", year=" + year + ", month=" + month + ", day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second + ", type=" + type + ", durations=" + durations + ", calories=" + calories + ", distance=" + distance + ", step=" + step + ", isSave=" + isSave + ", hr_data_vlaue=" + hr_data_vlaue + ", hr=" + hr + ", upLoad=" + upLoad + ", haveSerial=" + haveSerial + ", isDeviceSend=" + isDeviceSend + ", isComplete=" + isComplete + ", isSyncho=" + isSyncho + "]";
    }
}
