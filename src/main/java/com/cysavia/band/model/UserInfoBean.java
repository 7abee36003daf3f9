package com.cysavia.band.model;

/**
 * The user profile sent to the band: height (cm), weight (kg), age (years), sex (band code).
 */
public class UserInfoBean {
    /**
     * The setters store any int without range checks, in the units of the class comment.
     */
    private int height;
    private int weight;
    private int agevalue;
    private int sex;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAgevalue() {
        return agevalue;
    }

    public void setAgevalue(int agevalue) {
        this.agevalue = agevalue;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
