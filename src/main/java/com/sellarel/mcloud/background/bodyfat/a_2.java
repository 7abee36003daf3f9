package com.sellarel.mcloud.background.bodyfat;

/**
 * User profile sent to the body fat scale before a measurement (sex, mode, group, age, height).
 * One shared instance; a() returns it.
 */
public class a_2 {
    private static a_2 instance;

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

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void b(int age) {
        this.age = age;
    }

    public void c(int group) {
        this.group = group;
    }

    public void d(int height) {
        this.height = height;
    }

    public void e(int sex) {
        this.sex = sex;
    }

    public void f(int mode) {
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
