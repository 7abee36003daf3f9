/*
 * Holds user profile values in ten public fields with matching getters and setters. It adds a
 * constructor that takes all ten fields in declaration order and a toString for logging. No value
 * is validated or converted here.
 */
package com.solmeza.multi.nativedatabase;

/**
 * User data sent to the watch (height in cm, weight in kg, birth date, goals).
 */
public class Userinfos {

    public int userId;
    /**
     * This is the only reference field. It is null after the no-argument constructor, and toString
     * then prints it as null.
     */
    public String userName;
    public int height;
    public int weight;
    public int gender;
    /**
     * Year, month and day are three separate ints, and nothing here checks that together they form
     * a valid date.
     */
    public int year;
    public int month;
    public int day;
    public int sportData;
    public int sleepData;

    public Userinfos() {
    }

    /**
     * Arguments follow the field order. Several neighbouring arguments are ints, so a swapped pair
     * still compiles.
     */
    public Userinfos(int userId, String userName, int height, int weight, int gender, int year, int month, int day, int sportData, int sleepData) {
        this.userId = userId;
        this.userName = userName;
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.year = year;
        this.month = month;
        this.day = day;
        this.sportData = sportData;
        this.sleepData = sleepData;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSportData() {
        return sportData;
    }

    public void setSportData(int sportData) {
        this.sportData = sportData;
    }

    public int getSleepData() {
        return sleepData;
    }

    public void setSleepData(int sleepData) {
        this.sleepData = sleepData;
    }

    @Override
    public String toString() {
        // Joins every field into one string for logging.
        return "Userinfos [userId=" + userId + ", userName=" + userName + ", height=" + height + ", weight=" + weight + ", gender=" + gender + ", year=" + year + ", month=" + month + ", day=" + day + ", sportData=" + sportData + ", sleepData=" + sleepData + "]";
    }
}
