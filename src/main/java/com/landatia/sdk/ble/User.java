/*
 * Mutable profile of the person on the scale; every field but id starts at 0, so sex is neither 1
 * nor 2 until setSex is called.
 */
package com.landatia.sdk.ble;

/**
 * The person being measured: height in cm, age in years, sex 1 = male, 2 = female.
 */
public class User {
    // 秤上的用户编号
    public static int defaultId = 1;

    /**
     * Copied from defaultId when the User is created, so changing defaultId later affects only
     * Users made afterwards.
     */
    private int id = defaultId;
    private int age;
    private int height;
    private int sex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
