/*
 * Plain data holder whose public fields can be read directly or through the getters and setters,
 * which add no checks or conversions.
 */
package com.solmeza.multi.entity;

/**
 * Alarm as the app sees it: id, time, type, switch, week days (Monday first) and whether it is on the watch.
 */
public class Alarm {
    public int alarmId;
    public int alarmHour;
    public int alarmMinute;
    public int alarmType;
    public boolean off_on;
    /**
     * No length is enforced. setWeek stores the caller's array itself, so later changes to that
     * array show here. toString prints null for a missing array by way of Arrays.toString.
     */
    public boolean[] week;
    /**
     * Plain flag with no link to the other fields; setting it does not change any of them.
     */
    public boolean sync;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public boolean isOff_on() {
        return off_on;
    }

    public void setOff_on(boolean off_on) {
        this.off_on = off_on;
    }

    public boolean[] getWeek() {
        return week;
    }

    public void setWeek(boolean[] week) {
        this.week = week;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public String toString() {
        return "Alarm [alarmId=" + alarmId + ", alarmHour=" + alarmHour + ", alarmMinute=" + alarmMinute + ", alarmType=" + alarmType + ", off_on=" + off_on + ", week=" + java.util.Arrays.toString(week) + ", sync=" + sync + "]";
    }
}
