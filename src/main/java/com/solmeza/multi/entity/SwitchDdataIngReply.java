/*
 * Holds one reply's activity and heart-rate figures: distance, calories, steps, a status code, the
 * current heart rate, the sampling interval and a series of heart-rate samples. Each field is
 * public and also reachable through a getter and setter. toString prints every field and formats
 * the sample array with Arrays.toString, which prints "null" when no array was set.
 */
package com.solmeza.multi.entity;

import java.util.Arrays;

public class SwitchDdataIngReply {
    public int distance;//米
    public int calores;//卡路里
    public int step;//步数

    public int status;
    public int cur_hr_value;//当前心率
    public int interval_second;//心率采集间隔时间
    /**
     * Heart-rate samples; the setter, getter and full constructor hand over the same array
     * reference, so later writes to that array show through this object.
     */
    public int[] hr_value;


    public int getCalores() {
        return calores;
    }

    public int getCur_hr_value() {
        return cur_hr_value;
    }

    public int getDistance() {
        return distance;
    }

    public int[] getHr_value() {
        return hr_value;
    }

    public int getInterval_second() {
        return interval_second;
    }

    public int getStatus() {
        return status;
    }

    public int getStep() {
        return step;
    }

    public void setCalores(int calores) {
        this.calores = calores;
    }

    public void setCur_hr_value(int cur_hr_value) {
        this.cur_hr_value = cur_hr_value;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setHr_value(int[] hr_value) {
        this.hr_value = hr_value;
    }

    public void setInterval_second(int interval_second) {
        this.interval_second = interval_second;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "SwitchDdataIngReply [status=" + status + ", step=" + step
                + ", calores=" + calores + ", distance=" + distance
                + ", cur_hr_value=" + cur_hr_value + ", interval_second="
                + interval_second + ", hr_value=" + Arrays.toString(hr_value)
                + "]";
    }

    /**
     * Arguments run status, step, calores, distance, which is not the field declaration order, so
     * positional callers must follow this list.
     */
    public SwitchDdataIngReply(int status, int step, int calores,
                               int distance, int cur_hr_value, int interval_second,
                               int[] hr_value) {
        super();
        this.status = status;
        this.step = step;
        this.calores = calores;
        this.distance = distance;
        this.cur_hr_value = cur_hr_value;
        this.interval_second = interval_second;
        this.hr_value = hr_value;
    }

    /**
     * Leaves every int at 0 and hr_value null until setters run.
     */
    public SwitchDdataIngReply() {
        super();
    }

}
