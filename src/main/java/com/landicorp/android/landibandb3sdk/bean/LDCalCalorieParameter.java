/*
 * Carries the inputs to a calorie calculation as plain fields with getters and setters, and passes
 * them between Android components as a Parcelable. No value is checked, so zero or negative
 * numbers are stored as given.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Input of the calorie calculation: sex, height (cm), weight (kg), age and the run and walk step counts.
 */
public class LDCalCalorieParameter implements Parcelable {
    private boolean female;
    private int height;
    private int weight;
    private int age;
    private int runsteps;
    private int walksteps;

    public LDCalCalorieParameter() {
    }

    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getRunsteps() {
        return runsteps;
    }

    public void setRunsteps(int runsteps) {
        this.runsteps = runsteps;
    }

    public int getWalksteps() {
        return walksteps;
    }

    public void setWalksteps(int walksteps) {
        this.walksteps = walksteps;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes through writeInt as 1 or 0; the constructor below treats any nonzero
        // value as female.
        dest.writeInt(female ? 1 : 0);
        // The constructor must read the six values in this same order, since a parcel stores them
        // by position, not by name.
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(age);
        dest.writeInt(runsteps);
        dest.writeInt(walksteps);
    }

    protected LDCalCalorieParameter(Parcel in) {
        female = in.readInt() != 0;
        height = in.readInt();
        weight = in.readInt();
        age = in.readInt();
        runsteps = in.readInt();
        walksteps = in.readInt();
    }

    public static final Creator<LDCalCalorieParameter> CREATOR = new Creator<LDCalCalorieParameter>() {
        @Override
        public LDCalCalorieParameter createFromParcel(Parcel source) {
            // Unparcelling goes through the protected constructor, which reads back the fields
            // written by writeToParcel.
            return new LDCalCalorieParameter(source);
        }

        @Override
        public LDCalCalorieParameter[] newArray(int size) {
            return new LDCalCalorieParameter[size];
        }
    };
}
