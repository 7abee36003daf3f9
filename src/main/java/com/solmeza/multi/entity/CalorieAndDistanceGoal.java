package com.solmeza.multi.entity;

/**
 * Daily calorie and distance goals sent with JSON_SET_CALORIE_DISTANCE_GOAL.
 */
public class CalorieAndDistanceGoal {
    /**
     * Plain ints with no range check; the values are used exactly as set.
     */
    public int calorie;
    public int distance;

    @Override
    public String toString() {
        return "CalorieAndDistanceGoal [calorie=" + calorie + ", distance=" + distance + "]";
    }
}
