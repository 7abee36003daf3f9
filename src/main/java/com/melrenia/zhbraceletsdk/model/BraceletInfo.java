/*
 * Groups a user's details and goals for a bracelet: name, height, weight, age, sex code, step
 * target, sleep goal, calorie target and an untyped item list, all integers apart from the name
 * and the list. The constructor assigns each field through its setter, and the class has only
 * setters, so values can be replaced but not read back from outside.
 */
package com.melrenia.zhbraceletsdk.model;

import java.util.List;

public class BraceletInfo {
    private String name;
    private int height;
    private int weight;
    private int age;
    private int sex;
    private int targetSteps;
    private int sleepGoal;
    private int targetCalories;
    private List items;

    public BraceletInfo(String name, int height, int weight, int age, int sex, int targetSteps, int sleepGoal, int targetCalories, List items) {
        setName(name);
        setHeight(height);
        setWeight(weight);
        setAge(age);
        setSex(sex);
        setTargetSteps(targetSteps);
        setSleepGoal(sleepGoal);
        setTargetCalories(targetCalories);
        setItems(items);
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    public void setTargetCalories(int targetCalories) {
        this.targetCalories = targetCalories;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
