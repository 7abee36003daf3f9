/*
 * Mutable pair of a reading and its timestamp. The no-argument constructor leaves temp at 0 and
 * time null until the setters run.
 */
package com.briririo.blesdk.business.bean;

/**
 * One temperature reading: temp in °C, time as "yyyy-MM-dd HH:mm:ss".
 */
public class TempBean {
    private float temp;
    private String time;

    public TempBean() {
    }

    /**
     * time is stored as given; nothing checks it against the stated format.
     */
    public TempBean(float temp, String time) {
        this.temp = temp;
        this.time = time;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TempBean{temp=" + temp + ", time='" + time + "'}";
    }
}
