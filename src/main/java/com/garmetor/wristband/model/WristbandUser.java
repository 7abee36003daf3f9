/*
 * Serves the BandInfo getters from plainly named fields: getName gives the user id, getLevel the
 * height, getCount the weight, getDate the birthday, isEnabled the male flag and isActive the
 * notification switch. Defaults let a caller set only some fields.
 */
package com.garmetor.wristband.model;

import java.util.Date;

/**
 * A BandInfo filled by the app before connecting or binding.
 */
public class WristbandUser implements BandInfo {
    private String userId = "";
    private int height;
    private int weight;
    /**
     * Set at construction, so an unchanged birthday is the moment the object was made and an age
     * taken from it comes out as zero.
     */
    private Date birthday = new Date();
    private boolean male = true;
    private boolean notificationsEnabled = true;
    private int goal = 10000;
    private int threshold = 60;

    /**
     * Stores the number in decimal, e.g. 42 becomes "42"; even the longest int, -2147483648, is 11
     * characters, within the 28-byte limit BandInfo states.
     */
    public void setUserId(int id) {
        this.userId = String.valueOf(id);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public void setNotificationsEnabled(boolean enabled) {
        this.notificationsEnabled = enabled;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public String getName() {
        return userId;
    }

    @Override
    public int getLevel() {
        return height;
    }

    @Override
    public int getCount() {
        return weight;
    }

    @Override
    public Date getDate() {
        return birthday;
    }

    @Override
    public boolean isEnabled() {
        return male;
    }

    @Override
    public boolean isActive() {
        return notificationsEnabled;
    }

    @Override
    public int getGoal() {
        return goal;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }
}
