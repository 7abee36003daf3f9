/*
 * Holds one activity total: step count, calories and distance as integers, plus the date as a
 * string. The constructor's cal argument is stored as calories, and no getters are provided.
 */
package com.melrenia.zhbraceletsdk.model;

public class BraceletSummary {
    private int steps;
    private int calories;
    private int distance;
    private String date;

    public BraceletSummary(int steps, int cal, int distance, String date) {
        setSteps(steps);
        setCalories(cal);
        setDistance(distance);
        setDate(date);
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
