/*
 * Holds a status code, step, calorie and distance totals, and a current heart-rate value. It also
 * holds an int array of heart-rate values together with interval_second and hr_value_serial. The
 * fields are public and mirrored by getters and setters, and toString prints the array contents
 * through Arrays.toString.
 */
package com.solmeza.multi.entity;

import java.util.Arrays;

public class SwitchDataAppIngReply {
    public int status;
    public int step;
    public int calories;
    public int distance;
    public int cur_hr_value;
    public int interval_second;
    public int hr_value_serial;
    /**
     * The constructor and setHr_value store the array reference as passed, so changes the caller
     * later makes to that array show up here; after the no-argument constructor it is null.
     */
    public int[] hr_value;
    
    /**
     * getCalores and setCalores read and write the calories field, and toString labels it calores,
     * so search for both spellings when tracing calorie values.
     */
    public int getCalores() {
        return calories;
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
    
    public int getHr_value_serial() {
        return hr_value_serial;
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
    
    public void setCalores(int calories) {
        this.calories = calories;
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
    
    public void setHr_value_serial(int hr_value_serial) {
        this.hr_value_serial = hr_value_serial;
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
        // Arrays.toString prints the element values, or null when hr_value is null, so toString
        // does not throw on a freshly created instance.
        return "SwitchDataAppIngReply [status=" + status + ", step=" + step + ", calores=" + calories + ", distance="
                + distance + ", cur_hr_value=" + cur_hr_value + ", interval_second=" + interval_second + ", hr_value_serial="
                + hr_value_serial + ", hr_value=" + Arrays.toString(hr_value) + "]";
    }
    
    public SwitchDataAppIngReply(int status, int step, int calories, int distance, int cur_hr_value, int interval_second,
            int hr_value_serial, int[] hr_value) {
        super();
        this.status = status;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.cur_hr_value = cur_hr_value;
        this.interval_second = interval_second;
        this.hr_value_serial = hr_value_serial;
        // Stores the caller's array itself, with no copy and no length check against any other
        // field.
        this.hr_value = hr_value;
    }
    
    public SwitchDataAppIngReply() {
        
    }
    
}
