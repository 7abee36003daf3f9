/*
 * Holds one process-wide set of user values with defaults (age 25, group 1, height 170, female,
 * normal mode) until the setters change them.
 */
package com.sellarel.mcloud.background.bodyfat;

/**
 * User profile sent to the body fat scale before a measurement (sex, mode, group, age, height).
 * One shared instance; getInstance() returns it.
 */
public class UserProfile {
    private static UserProfile instance;

    /** Age in years. */
    private int age = 25;
    /** User group number on the scale. */
    private int group = 1;
    /** Height in cm. */
    private int height = 170;
    /** 0 female, 1 male. */
    private int sex = 0;
    /** 0 normal, 1 athlete. */
    private int mode = 0;

    /**
     * Created lazily on the first call; synchronized so two threads cannot create two instances.
     */
    public static synchronized UserProfile getInstance() {
        if (instance == null) {
            instance = new UserProfile();
        }
        return instance;
    }

    /**
     * The setters store any int without range checks, so callers must pass values the scale
     * accepts.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getAge() {
        return age;
    }

    public int getGroup() {
        return group;
    }

    public int getHeight() {
        return height;
    }

    public int getSex() {
        return sex;
    }

    public int getMode() {
        return mode;
    }
}
