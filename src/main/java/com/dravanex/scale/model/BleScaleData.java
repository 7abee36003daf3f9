package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One weighing: weight, the two bioimpedance readings (50 kHz, 500 kHz), heart rate, time,
 * whether the impedance measurement was complete, and the body composition worked out from them
 * by {@link #calcIndicators(int, BleUser)}. Lean mass comes from the published bioimpedance
 * equation of Sun et al. (2003, NHANES III): men FFM = -10.68 + 0.65 H²/R + 0.26 W + 0.02 R,
 * women FFM = -9.53 + 0.69 H²/R + 0.17 W + 0.02 R (H in cm, W in kg, R in ohm); the other
 * indicators are derived from lean mass, weight, height, age and sex.
 */
public class BleScaleData implements Parcelable {
    private double weight;
    private double leftWeight;
    private int resistance;
    private int resistance500;
    /**
     * Stays -1 until set. calcHeartIndex treats any value of 0 or below as no heart rate.
     */
    private int heartRate = -1;
    private double heartIndex;
    /**
     * Milliseconds since the epoch, as getMeasureTime passes it to Date.
     */
    private long time;
    private boolean stabilized;

    private double bmi;
    private double bodyFatRate;
    private double subcutaneousFat;
    private int visceralFat;
    private double bodyWaterRate;
    private double muscleRate;
    private double muscleMass;
    private double boneMass;
    private double proteinRate;
    private double leanBodyWeight;
    private int bmr;
    private int metabolicAge;
    private int bodyType;
    private int healthScore;

    public BleScaleData() {
    }

    public BleScaleData(double weight, long time, int resistance, int resistance500, boolean stabilized) {
        this.weight = weight;
        this.time = time;
        this.resistance = resistance;
        this.resistance500 = resistance500;
        this.stabilized = stabilized;
    }

    private static double round1(double v) {
        // Rounds to one decimal, for example 22.857 to 22.9.
        return Math.round(v * 10) / 10.0;
    }

    /**
     * Works out the body composition from weight, the 50 kHz resistance and the user. Without a
     * resistance (or user height) only the BMI is set and the other indicators stay 0.
     */
    public void calcIndicators(int resistance, BleUser user) {
        // Uses the resistance argument, not the stored field. Height is in cm, so 70 kg at 175 cm
        // gives a BMI of 22.9.
        double h = user != null ? user.getHeight() : 0;
        bmi = h > 0 ? round1(weight / ((h / 100.0) * (h / 100.0))) : 0;
        // The BMI is kept even when the other indicators are zeroed.
        if (resistance <= 0 || h <= 0 || weight <= 0 || user == null) {
            bodyFatRate = subcutaneousFat = bodyWaterRate = muscleRate = muscleMass = boneMass = 0;
            proteinRate = leanBodyWeight = 0;
            visceralFat = bmr = metabolicAge = bodyType = healthScore = 0;
            return;
        }
        // Worked example for a man of 40, 175 cm, 70 kg and 500 ohm: h2r 61.25, lean mass 57.3 kg,
        // fat 18.1 %, water 59.8 %, bone 3.2 kg, muscle 54.1 kg (77.3 %), protein 17.5 %,
        // subcutaneous 15.0, visceral 8, BMR 1608, metabolic age 39, body type 5, score 94.
        boolean male = user.getGender() == 1;
        int age = user.getAge();
        double h2r = h * h / resistance;
        double ffm = male ? -10.68 + 0.65 * h2r + 0.26 * weight + 0.02 * resistance
                : -9.53 + 0.69 * h2r + 0.17 * weight + 0.02 * resistance;
        // Lean mass is held to 40 to 95 % of weight, so body fat always lies between 5 and 60 %.
        ffm = Math.max(weight * 0.4, Math.min(weight * 0.95, ffm));
        double fat = (weight - ffm) / weight * 100;
        bodyFatRate = round1(fat);
        leanBodyWeight = round1(ffm);
        double water = 0.73 * ffm;
        bodyWaterRate = round1(water / weight * 100);
        boneMass = round1(ffm * 0.055);
        // Muscle is computed from the already rounded bone mass.
        muscleMass = round1(ffm - boneMass);
        muscleRate = round1(muscleMass / weight * 100);
        // Protein is the lean mass left after water and bone, and never goes below 0.
        proteinRate = round1(Math.max(0, ffm - water - boneMass) / weight * 100);
        subcutaneousFat = round1(fat * (male ? 0.83 : 0.88));
        // visceral fat level 1..30, rising with fat above the healthy base and with age
        double base = male ? 15 : 22;
        visceralFat = (int) Math.max(1, Math.min(30, Math.round((fat - base) / 1.5 + 5 + Math.max(0, age - 30) / 10.0)));
        // Katch-McArdle resting energy
        bmr = (int) Math.round(370 + 21.6 * ffm);
        // metabolic age: the age at which the Mifflin-St Jeor expectation meets this BMR
        double expectedAtZero = 10 * weight + 6.25 * h + (male ? 5 : -161);
        // The expectation falls by 5 per year of age, so dividing the gap by 5 gives that age. It
        // is then averaged with the real age and clamped to 18 to 80.
        double metabolic = (expectedAtZero - bmr) / 5.0;
        metabolicAge = (int) Math.max(18, Math.min(80, Math.round((metabolic + age) / 2.0)));
        // body type grid 1..9: fat low/normal/high (rows) by muscle low/normal/high (columns)
        int fatLevel = fat < base - 5 ? 0 : fat <= base + 5 ? 1 : 2;
        double muscleBase = male ? 75 : 65;
        int muscleLevel = muscleRate < muscleBase - 5 ? 0 : muscleRate <= muscleBase + 5 ? 1 : 2;
        // Normal fat and normal muscle give 1 * 3 + 1 + 1 = 5.
        bodyType = fatLevel * 3 + muscleLevel + 1;
        double score = 100 - Math.abs(bmi - 22) * 2 - Math.abs(fat - base) * 1.2;
        // Loses 2 points per BMI unit away from 22 and 1.2 per fat point away from the base,
        // floored at 50.
        healthScore = (int) Math.max(50, Math.min(100, Math.round(score)));
    }

    /**
     * Cardiac index (l/min/m²): heart rate times an estimated stroke volume (70 ml, lower for
     * women and with age) over the body surface area (Mosteller).
     */
    public double calcHeartIndex(int height, int age, int gender, double weight, int heartRate) {
        // Works only from its arguments and does not store the result in heartIndex.
        if (height <= 0 || weight <= 0 || heartRate <= 0) {
            return 0;
        }
        double strokeVolume = (gender == 1 ? 70 : 62) - Math.max(0, age - 30) * 0.3;
        // Body surface area from cm and kg. For 175 cm and 70 kg it is 1.84 m². A man of 40 at 70
        // bpm has a stroke volume of 67 ml, so 70 * 67 / 1000 / 1.84 rounds to 2.5.
        double bsa = Math.sqrt(height * weight / 3600.0);
        return round1(heartRate * strokeVolume / 1000.0 / bsa);
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getLeftWeight() {
        return leftWeight;
    }

    public void setLeftWeight(double leftWeight) {
        this.leftWeight = leftWeight;
    }

    /** 50 kHz resistance (ohm). */
    public int getResistance() {
        return resistance;
    }

    public int getResistance500() {
        return resistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getHeartIndex() {
        return heartIndex;
    }

    public void setHeartIndex(double heartIndex) {
        this.heartIndex = heartIndex;
    }

    public Date getMeasureTime() {
        // Builds a new Date on each call.
        return new Date(time);
    }

    public boolean isStabilized() {
        return stabilized;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFatRate() {
        return bodyFatRate;
    }

    public double getSubcutaneousFat() {
        return subcutaneousFat;
    }

    public int getVisceralFat() {
        return visceralFat;
    }

    public double getBodyWaterRate() {
        return bodyWaterRate;
    }

    public double getMuscleRate() {
        return muscleRate;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public double getBoneMass() {
        return boneMass;
    }

    public double getProteinRate() {
        return proteinRate;
    }

    public double getLeanBodyWeight() {
        return leanBodyWeight;
    }

    public int getBmr() {
        return bmr;
    }

    public int getMetabolicAge() {
        return metabolicAge;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getHealthScore() {
        return healthScore;
    }

    protected BleScaleData(Parcel in) {
        // Reads in exactly the order writeToParcel writes. A field added to one must go in the
        // same place in the other.
        weight = in.readDouble();
        leftWeight = in.readDouble();
        resistance = in.readInt();
        resistance500 = in.readInt();
        heartRate = in.readInt();
        heartIndex = in.readDouble();
        time = in.readLong();
        stabilized = in.readByte() != 0;
        bmi = in.readDouble();
        bodyFatRate = in.readDouble();
        subcutaneousFat = in.readDouble();
        visceralFat = in.readInt();
        bodyWaterRate = in.readDouble();
        muscleRate = in.readDouble();
        muscleMass = in.readDouble();
        boneMass = in.readDouble();
        proteinRate = in.readDouble();
        leanBodyWeight = in.readDouble();
        bmr = in.readInt();
        metabolicAge = in.readInt();
        bodyType = in.readInt();
        healthScore = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(weight);
        dest.writeDouble(leftWeight);
        dest.writeInt(resistance);
        dest.writeInt(resistance500);
        dest.writeInt(heartRate);
        dest.writeDouble(heartIndex);
        dest.writeLong(time);
        dest.writeByte((byte) (stabilized ? 1 : 0));
        dest.writeDouble(bmi);
        dest.writeDouble(bodyFatRate);
        dest.writeDouble(subcutaneousFat);
        dest.writeInt(visceralFat);
        dest.writeDouble(bodyWaterRate);
        dest.writeDouble(muscleRate);
        dest.writeDouble(muscleMass);
        dest.writeDouble(boneMass);
        dest.writeDouble(proteinRate);
        dest.writeDouble(leanBodyWeight);
        dest.writeInt(bmr);
        dest.writeInt(metabolicAge);
        dest.writeInt(bodyType);
        dest.writeInt(healthScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleScaleData> CREATOR = new Creator<BleScaleData>() {
        @Override
        public BleScaleData createFromParcel(Parcel in) {
            return new BleScaleData(in);
        }

        @Override
        public BleScaleData[] newArray(int size) {
            return new BleScaleData[size];
        }
    };

    @Override
    public String toString() {
        return "BleScaleData{weight=" + weight + ", resistance=" + resistance + ", heartRate=" + heartRate
                + ", bmi=" + bmi + ", bodyFatRate=" + bodyFatRate + ", time=" + time + "}";
    }
}
