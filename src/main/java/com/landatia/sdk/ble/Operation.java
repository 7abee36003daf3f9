/*
 * Contract for a body-composition calculator: most methods take no argument and work from the
 * measurement the implementation holds. There are separate male and female variants where figures
 * differ, and min/max pairs giving a figure's normal range. The judge methods return an int
 * category instead of a quantity.
 */
package com.landatia.sdk.ble;

/**
 * Body-composition calculations for one measurement (height, weight, age, water, sex); implemented
 * by OperationImp.
 */
public interface Operation {
    int calcBodyAge();
    double calcFemaleGrades();
    double calcMaleGrades();
    double getBMI();
    double getFemaleBMR();
    double getFemaleBoneWeight();
    double getFemaleFatControl();
    double getFemaleFatWeight();
    double getFemaleLBM();
    double getFemaleMuscleControl();
    double getFemalePbf();
    double getFemaleStandardMuscle();
    double getFemaleStandardWeight();
    double getMaleBMR();
    double getMaleBoneWeight();
    double getMaleFatControl();
    double getMaleFatWeight();
    double getMaleLBM();
    double getMaleMuscleControl();
    double getMalePbf();
    double getMaleStandardMuscle();
    double getMaleStandardWeight();
    double getMuscleWeight();
    double getProteinWeight();
    double getSkeletalMuscleWeight();
    double getWaterWeight();
    double getWeightControl();
    int judgeFemaleBodyFat();
    int judgeMaleBodyFat();
    double maxBone();
    double maxFemaleFat();
    double maxFemaleSkeletalMuscle();
    double maxFemaleWeight();
    double maxMaleFat();
    double maxMaleMuscle();
    double maxMaleSkeletalMuscle();
    double maxMaleWeight();
    double maxProtein();
    double maxWater();
    double maxemaleMuscle();
    double minBone();
    double minFemaleFat();
    double minFemaleMuscle();
    double minFemaleSkeletalMuscle();
    double minFemaleWeight();
    double minMaleFat();
    double minMaleMuscle();
    double minMaleSkeletalMuscle();
    double minMaleWeight();
    double minProtein();
    double minWater();
    /**
     * These methods take their inputs as arguments, so results of the no-argument getters can be
     * fed back, e.g. getBMI() into judgeMaleWeight or getWaterWeight() into
     * maleHepaticAdiposeInfiltration.
     */
    int femaleHepaticAdiposeInfiltration(double waterWeight);
    /**
     * pbf and BMI can come from getFemalePbf() and getBMI(); constant1 and constant2 come from the
     * caller.
     */
    int judgeFemaleBody(double pbf, double BMI, double constant1, double constant2);
    int judgeFemaleWeight(double BMI);
    int judgeMaleBody(double pbf, double BMI, double constant1, double constant2);
    int judgeMaleWeight(double BMI);
    int judgeVisceralFat(double vfat);
    int maleHepaticAdiposeInfiltration(double waterWeight);
}
