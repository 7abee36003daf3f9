// Stand-in for com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithms (the vendor's body-composition
// library, not in the tree, not served; its own formulas are not known): fat % from weight and
// height, body age, bone mass, visceral fat level, muscle %, water %, BMR, protein %, subcutaneous
// fat %, body score, body type, fat % from the impedance and skeletal muscle %.
// Arguments: weight kg, height cm, age, sex (1 male), impedance (ohm), second impedance.
// The values come from published formulas: fat-free mass from impedance (Kyle et al. 2001,
// without the reactance term) or, without impedance, body fat from BMI, age and sex
// (Deurenberg 1991); water 73 % of fat-free mass; bone about 5 % of fat-free mass; BMR
// Katch-McArdle (370 + 21.6 x fat-free mass).
package com.galvilio.icbodyfatalgorithms;

public class ICBodyFatAlgorithms {

    public enum ICBodyFatAlgorithmsType {
        ICBodyFatAlgorithmsTypeWLA01,
        ICBodyFatAlgorithmsTypeWLA02,
        ICBodyFatAlgorithmsTypeWLA03,
        ICBodyFatAlgorithmsTypeWLA04;

        public static ICBodyFatAlgorithmsType fromValue(int value) {
            ICBodyFatAlgorithmsType[] all = values();
            return value >= 0 && value < all.length ? all[value] : all[0];
        }
    }

    public enum ICBodyFatAlgorithmsPeopleType {
        ICBodyFatAlgorithmsPeopleTypeNormal,
        ICBodyFatAlgorithmsPeopleTypeSportman;

        public static ICBodyFatAlgorithmsPeopleType fromValue(int value) {
            ICBodyFatAlgorithmsPeopleType[] all = values();
            return value >= 0 && value < all.length ? all[value] : all[0];
        }
    }

    private static double bmi(double weight, Integer height) {
        if (height == null || height <= 0) return 0;
        double m = height / 100.0;
        return weight / (m * m);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** Fat-free mass in kg. */
    private static double ffm(double weight, Integer height, Integer age, Integer sex, Integer imp) {
        int male = sex != null && sex == 1 ? 1 : 0;
        if (imp != null && imp > 0 && height != null && height > 0) {
            double value = -4.104 + 0.518 * height * height / imp + 0.231 * weight + 4.229 * male;
            return Math.max(0, Math.min(weight, value));
        }
        double fat = 1.2 * bmi(weight, height) + 0.23 * (age != null ? age : 0) - 10.8 * male - 5.4;
        fat = Math.max(0, Math.min(100, fat));
        return weight * (1 - fat / 100);
    }

    private static double fatRate(double weight, Integer height, Integer age, Integer sex, Integer imp) {
        if (weight <= 0) return 0;
        return round1((weight - ffm(weight, height, age, sex, imp)) / weight * 100);
    }

    public static double getFatPercentFromBmi(double weight, Integer height, ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        double fat = 1.2 * bmi(weight, height) - 5.4;
        return round1(Math.max(0, Math.min(100, fat)));
    }

    public static Integer getBodyAge(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                            ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        // Age the BMR would belong to: each 10 kcal below / above the average of the sex is a year.
        int male = sex != null && sex == 1 ? 1 : 0;
        double bmr = getBmr(weight, height, age, sex, imp, imp2, type, people);
        double expected = 10 * weight + 6.25 * (height != null ? height : 0) - 5 * (age != null ? age : 0) + (male == 1 ? 5 : -161);
        int bodyAge = (int) Math.round((age != null ? age : 0) + (expected - bmr) / 10.0);
        return Math.max(18, Math.min(80, bodyAge));
    }

    public static double getBoneMass(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        return round1(0.05 * ffm(weight, height, age, sex, imp));
    }

    public static double getVisceralFat(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        double fat = fatRate(weight, height, age, sex, imp);
        return Math.max(1, Math.min(59, Math.round((fat - 10) / 2.0 + (age != null ? age : 0) / 20.0)));
    }

    public static double getMuscleRate(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        if (weight <= 0) return 0;
        double ffm = ffm(weight, height, age, sex, imp);
        return round1((ffm - 0.05 * ffm) / weight * 100);
    }

    public static double getWaterRate(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        if (weight <= 0) return 0;
        return round1(0.73 * ffm(weight, height, age, sex, imp) / weight * 100);
    }

    public static Integer getBmr(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                            ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        return (int) Math.round(370 + 21.6 * ffm(weight, height, age, sex, imp));
    }

    public static double getProteinRate(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        if (weight <= 0) return 0;
        double ffm = ffm(weight, height, age, sex, imp);
        return round1(Math.max(0, ffm - 0.73 * ffm - 0.05 * ffm) / weight * 100);
    }

    public static double getSubcutaneousFat(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        // Most body fat lies under the skin: taken as 90 % of it.
        return round1(0.9 * fatRate(weight, height, age, sex, imp));
    }

    public static double getBodyScore(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        // 100 at the middle of the healthy fat range of the sex, 1 point less per % away from it.
        int male = sex != null && sex == 1 ? 1 : 0;
        double ideal = male == 1 ? 15 : 25;
        double fat = fatRate(weight, height, age, sex, imp);
        return Math.max(50, Math.min(100, Math.round(100 - Math.abs(fat - ideal))));
    }

    public static double getBodyType(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        // 3 x 3 grid: fat low / normal / high (rows) by BMI low / normal / high (columns), 1..9.
        int male = sex != null && sex == 1 ? 1 : 0;
        double fat = fatRate(weight, height, age, sex, imp);
        double bmi = bmi(weight, height);
        int fatRow = fat < (male == 1 ? 10 : 20) ? 0 : fat <= (male == 1 ? 20 : 30) ? 1 : 2;
        int bmiCol = bmi < 18.5 ? 0 : bmi < 24 ? 1 : 2;
        return fatRow * 3 + bmiCol + 1;
    }

    public static double getFatRate(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        return fatRate(weight, height, age, sex, imp);
    }

    public static double getSkeletalMuscle(double weight, Integer height, Integer age, Integer sex, Integer imp, Integer imp2,
                           ICBodyFatAlgorithmsType type, ICBodyFatAlgorithmsPeopleType people) {
        // Skeletal muscle taken as half of the muscle mass (fat-free mass less bone).
        if (weight <= 0) return 0;
        double ffm = ffm(weight, height, age, sex, imp);
        return round1(0.5 * (ffm - 0.05 * ffm) / weight * 100);
    }
}
