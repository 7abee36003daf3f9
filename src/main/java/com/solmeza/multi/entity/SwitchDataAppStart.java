/*
 * Holds eight int values: day, hour, minute and second, a sport type code, a target type and
 * target value, and a force_start field. Values are set through the public fields, the setters or
 * the eight-argument constructor, and toString prints them all.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppStart {
    public int day;
    public int hour;
    public int minute;
    public int second;
    /**
     * Uses camelCase, unlike the other fields, so its accessors are getSportType and setSportType
     * and toString labels it sportType.
     */
    public int sportType;
    public int target_type;
    /**
     * Stored separately from target_type; nothing here checks that the value suits the chosen
     * type.
     */
    public int target_value;
    public int force_start;
    
    /**
     * Accessors are listed alphabetically and only read or write their own field.
     */
    public int getDay() {
        return day;
    }
    
    public int getForce_start() {
        return force_start;
    }
    
    public int getHour() {
        return hour;
    }
    
    public int getMinute() {
        return minute;
    }
    
    public int getSecond() {
        return second;
    }
    
    public int getSportType() {
        return sportType;
    }
    
    public int getTarget_type() {
        return target_type;
    }
    
    public int getTarget_value() {
        return target_value;
    }
    
    public void setDay(int day) {
        this.day = day;
    }
    
    public void setForce_start(int force_start) {
        this.force_start = force_start;
    }
    
    public void setHour(int hour) {
        this.hour = hour;
    }
    
    public void setMinute(int minute) {
        this.minute = minute;
    }
    
    public void setSecond(int second) {
        this.second = second;
    }
    
    public void setSportType(int sportType) {
        this.sportType = sportType;
    }
    
    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }
    
    public void setTarget_value(int target_value) {
        this.target_value = target_value;
    }
    
    @Override
    public String toString() {
        return "SwitchDataAppStart [day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second
                + ", sportType=" + sportType + ", target_type=" + target_type + ", target_value=" + target_value
                + ", force_start=" + force_start + "]";
    }
    
    /**
     * Arguments follow field declaration order; the no-argument constructor below leaves all eight
     * fields at 0.
     */
    public SwitchDataAppStart(int day, int hour, int minute, int second, int sportType, int target_type, int target_value,
            int force_start) {
        super();
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.sportType = sportType;
        this.target_type = target_type;
        this.target_value = target_value;
        this.force_start = force_start;
    }
    
    public SwitchDataAppStart() {
        
    }
    
}
