/*
 * Describes one sleep segment by a type string and a start time string, both kept as plain text
 * without parsing. The no-argument constructor leaves both null, and toString then prints them as
 * null.
 */
package com.melrenia.zhbraceletsdk.model;

public class SleepData {
    private String sleepType;
    private String startTime;

    public SleepData() {

    }

    public SleepData(String sleepType, String startTime) {
        setSleepType(sleepType);
        setStartTime(startTime);
    }

    public String getSleepType() {
        return sleepType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "SleepData{" +
                "sleep_type='" + sleepType + '\'' +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
