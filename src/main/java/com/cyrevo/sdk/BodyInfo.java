package com.cyrevo.sdk;

/**
 * Body composition of one measurement, filled from the two parts of frame 0x21.
 * weight and bone in kg, fat, water and muscle in percent, inFat the visceral fat level, bmr in
 * kcal.
 */
public class BodyInfo {
    /**
     * Slot the scale gave the measurement; 0 until part 1 of frame 0x21 is read.
     */
    public int user;
    public float weight;
    public float fat;
    public float water;
    public float muscle;
    public float bone;
    /**
     * A whole level from a single byte, 0 to 255.
     */
    public int inFat;
    public int bmr;

    /** Clears the values before the first part of a new measurement is read. */
    public void emtpy() {
        user = 0;
        weight = 0;
        fat = 0;
        water = 0;
        muscle = 0;
        bone = 0;
        inFat = 0;
        bmr = 0;
    }

    @Override
    public String toString() {
        return "BodyInfo{user=" + user + ", weight=" + weight + ", fat=" + fat + ", water=" + water
                + ", muscle=" + muscle + ", bone=" + bone + ", inFat=" + inFat + ", bmr=" + bmr + "}";
    }
}
