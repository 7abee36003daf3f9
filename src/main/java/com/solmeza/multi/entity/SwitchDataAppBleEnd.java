/*
 * Carries thirteen int values: a day with hour, minute and second, then step, calorie and distance
 * totals, a save field, and heart-rate figures with minutes spent in three training zones. All
 * fields are public and also reachable through plain getters and setters, and the 13-argument
 * constructor fills them in declaration order.
 */
package com.solmeza.multi.entity;

/**
 * Declares only the 13-argument constructor, so Java supplies no no-argument one; new
 * SwitchDataAppBleEnd() does not compile, and every value must be passed at creation.
 */
public class SwitchDataAppBleEnd {
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int step;
    public int calories;
    public int distance;
    /**
     * Stored as an int, not a boolean; this class gives its values no meaning and passes them
     * through unchanged.
     */
    public int is_save;
    public int avg_hr_value;//心率的平均值
    public int max_hr_value;//运动时心率的最大值
    public int burn_fat_mins;//以燃脂区进行心肺耐力最大训练的时长
    public int aerobic_mins;//心肺耐力训练时长
    public int limit_mins;//极限区进行心肺耐力最大训练的时长
    
    /**
     * Accessors are listed alphabetically and only read or write the matching public field, with
     * no range checks, so negative or out-of-range times and counts are stored as given.
     */
    public int getAerobic_mins() {
        return aerobic_mins;
    }
    
    public int getAvg_hr_value() {
        return avg_hr_value;
    }
    
    public int getBurn_fat_mins() {
        return burn_fat_mins;
    }
    
    public int getCalories() {
        return calories;
    }
    
    public int getDay() {
        return day;
    }
    
    public int getDistance() {
        return distance;
    }
    
    public int getHour() {
        return hour;
    }
    
    public int getIs_save() {
        return is_save;
    }
    
    public int getLimit_mins() {
        return limit_mins;
    }
    
    public int getMax_hr_value() {
        return max_hr_value;
    }
    
    public int getMinute() {
        return minute;
    }
    
    public int getSecond() {
        return second;
    }
    
    public int getStep() {
        return step;
    }
    
    public void setAerobic_mins(int aerobic_mins) {
        this.aerobic_mins = aerobic_mins;
    }
    
    public void setAvg_hr_value(int avg_hr_value) {
        this.avg_hr_value = avg_hr_value;
    }
    
    public void setBurn_fat_mins(int burn_fat_mins) {
        this.burn_fat_mins = burn_fat_mins;
    }
    
    public void setCalories(int calories) {
        this.calories = calories;
    }
    
    public void setDay(int day) {
        this.day = day;
    }
    
    public void setDistance(int distance) {
        this.distance = distance;
    }
    
    public void setHour(int hour) {
        this.hour = hour;
    }
    
    public void setIs_save(int is_save) {
        this.is_save = is_save;
    }
    
    public void setLimit_mins(int limit_mins) {
        this.limit_mins = limit_mins;
    }
    
    public void setMax_hr_value(int max_hr_value) {
        this.max_hr_value = max_hr_value;
    }
    
    public void setMinute(int minute) {
        this.minute = minute;
    }
    
    public void setSecond(int second) {
        this.second = second;
    }
    
    public void setStep(int step) {
        this.step = step;
    }
    
    @Override
    public String toString() {
        // Prints all thirteen fields as name=value pairs in declaration order.
        return "SwitchDataAppBleEnd [day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second
                + ", step=" + step + ", calories=" + calories + ", distance=" + distance + ", is_save=" + is_save
                + ", avg_hr_value=" + avg_hr_value + ", max_hr_value=" + max_hr_value + ", burn_fat_mins=" + burn_fat_mins
                + ", aerobic_mins=" + aerobic_mins + ", limit_mins=" + limit_mins + "]";
    }
    
    /**
     * Parameter order matches field order: time parts, then totals, save field, heart-rate values
     * and zone minutes. All are int, so swapped arguments compile without warning.
     */
    public SwitchDataAppBleEnd(int day, int hour, int minute, int second, int step, int calories, int distance,
            int is_save, int avg_hr_value, int max_hr_value, int burn_fat_mins, int aerobic_mins, int limit_mins) {
        super();
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.is_save = is_save;
        this.avg_hr_value = avg_hr_value;
        this.max_hr_value = max_hr_value;
        this.burn_fat_mins = burn_fat_mins;
        this.aerobic_mins = aerobic_mins;
        this.limit_mins = limit_mins;
    }
    
}
