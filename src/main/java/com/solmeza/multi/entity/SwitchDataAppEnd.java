/*
 * Holds nine int values: a day with hour, minute and second, a duration, calorie and distance
 * totals, a sport type code and a save field. Values are reached through the public fields or
 * simple accessors, and either constructor can create an instance.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppEnd {
    public int day;
    public int hour;
    public int minute;
    public int second;
    /**
     * Kept apart from the hour, minute and second fields; nothing here derives one from the
     * others, so the caller must keep them consistent.
     */
    public int durations;
    public int calories;
    public int distance;
    public int sport_type;
    public int is_save;
    
    /**
     * Accessors only read or write their own field, with no validation.
     */
    public int getCalories() {
        return calories;
    }
    
    public int getDay() {
        return day;
    }
    
    public int getDistance() {
        return distance;
    }
    
    public int getDurations() {
        return durations;
    }
    
    public int getHour() {
        return hour;
    }
    
    public int getIs_save() {
        return is_save;
    }
    
    public int getMinute() {
        return minute;
    }
    
    public int getSecond() {
        return second;
    }
    
    public int getSport_type() {
        return sport_type;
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
    
    public void setDurations(int durations) {
        this.durations = durations;
    }
    
    public void setHour(int hour) {
        this.hour = hour;
    }
    
    public void setIs_save(int is_save) {
        this.is_save = is_save;
    }
    
    public void setMinute(int minute) {
        this.minute = minute;
    }
    
    public void setSecond(int second) {
        this.second = second;
    }
    
    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }
    
    @Override
    public String toString() {
        // Prints every field as name=value pairs in declaration order.
        return "SwitchDataAppEnd [day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second
                + ", durations=" + durations + ", calories=" + calories + ", distance=" + distance + ", sport_type="
                + sport_type + ", is_save=" + is_save + "]";
    }
    
    /**
     * Arguments follow field declaration order; the no-argument constructor below leaves every
     * field at 0 instead.
     */
    public SwitchDataAppEnd(int day, int hour, int minute, int second, int durations, int calories, int distance,
            int sport_type, int is_save) {
        super();
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.durations = durations;
        this.calories = calories;
        this.distance = distance;
        this.sport_type = sport_type;
        this.is_save = is_save;
    }
    
    public SwitchDataAppEnd() {
        
    }
    
}
