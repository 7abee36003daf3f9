// Stand-in for com.holtek.libHTBodyfat.HTBodyResultAllBody (Holtek body-fat library, vendor jar,
// obfuscated, not served; its own formulas are not known). calculate(input) computes the results
// and returns 0, or 1 when the input is not usable (no weight, height or impedance).
// Formulas: fat-free mass from the whole-body impedance (Kyle et al. 2001, without the reactance
// term), water 73 % and bone 5 % of it, BMR Katch-McArdle (370 + 21.6 x fat-free mass),
// skeletal muscle about half of the muscle mass.
package com.holtek.libHTBodyfat;

public class HTBodyResultAllBody {
    public double bodyfatPercentage;
    public int bmr;
    public double boneKg;
    public double proteinPercentage;
    public double waterPercentage;
    public double skeletalMusclePercentage;
    public double bmi;
    public int visceralFatLevel;
    public double muscleKg;
    public int bodyAge;

    public int calculate(HTBodyBasicInfo in) {
        if (in == null) {
            return 1;
        }
        int imp = in.e > 0 ? in.e : in.f > 0 ? in.f : in.h > 0 ? in.h : in.i;
        if (in.weight <= 0 || in.height <= 0 || imp <= 0) {
            return 1;
        }
        double w = in.weight;
        double ffm = -4.104 + 0.518 * in.height * in.height / imp + 0.231 * w + 4.229 * (in.sex == 1 ? 1 : 0);
        ffm = Math.max(0, Math.min(w, ffm));
        double m = in.height / 100.0;
        bodyfatPercentage = round1((w - ffm) / w * 100);
        bmr = (int) Math.round(370 + 21.6 * ffm);
        boneKg = round1(0.05 * ffm);
        waterPercentage = round1(0.73 * ffm / w * 100);
        proteinPercentage = round1(Math.max(0, ffm - 0.73 * ffm - 0.05 * ffm) / w * 100);
        muscleKg = round1(ffm - boneKg);
        skeletalMusclePercentage = round1(0.5 * muscleKg / w * 100);
        bmi = round1(w / (m * m));
        visceralFatLevel = (int) Math.max(1, Math.min(59, Math.round((bodyfatPercentage - 10) / 2.0 + in.age / 20.0)));
        double expected = 10 * w + 6.25 * in.height - 5 * in.age + (in.sex == 1 ? 5 : -161);
        bodyAge = (int) Math.max(18, Math.min(80, Math.round(in.age + (expected - bmr) / 10.0)));
        return 0;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
