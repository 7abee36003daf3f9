/*
 * Derives body-composition estimates from five inputs fixed at construction: height, weight, age,
 * a body-water fraction and a sex code. Most values follow one chain: water weight is weight times
 * the fraction, muscle comes from water weight, protein is muscle minus water, fat comes from a
 * percentage computed from water and weight, and bone is what remains after fat and muscle.
 * Unprefixed getters check mSex and forward to the Male or Female variant, and the judge methods
 * map derived numbers onto small integer codes. Nothing is cached and no shown method changes the
 * fields, so every getter recomputes its chain and calls may come in any order.
 */
package com.landatia.sdk.ble;

public class OperationImp implements Operation {

    public static final int FEMALE = 2;
    public static final int MALE = 1;

    private final double M_SLM_RATE = 1.19; // 去脂体重率
    private final double M_SLM_GRADE = 90;
    private final double M_FM_GRADE0 = 90; // 脂肪含量百分比=15%
    private final double M_FM_GRADE1 = 73;
    private final double M_FM_GRADE2 = 30;
    private final double M_FM_GRADE3 = 40;
    private final double M_PM_RATE = 18.1;
    private final double M_PM_GRADE = 90;
    private final double M_BMM_RATE = 5.9;
    private final double M_BMM_GRADE = 90;

    private final double F_SLM_RATE = 1.15; // 去脂体重率
    private final double F_SLM_GRADE = 90;
    private final double F_FM_GRADE0 = 90; // 脂肪含量百分比=23%
    private final double F_FM_GRADE1 = 69;
    private final double F_FM_GRADE2 = 20;
    private final double F_FM_GRADE3 = 35;
    private final double F_PM_RATE = 15.9;
    private final double F_PM_GRADE = 90;
    private final double F_BMM_RATE = 5.5;
    private final double F_BMM_GRADE = 90;

    /**
     * Inputs read by every formula: getBMI divides height by 100 and weight by its square, so
     * height is taken in centimetres and weight in kilograms; mWater is a fraction of body weight,
     * because getWaterWeight multiplies it by mWeight.
     */
    private double mHeight;
    private double mWeight;
    private int mAge;
    private double mWater;
    private int mSex;

    /**
     * Level codes returned by the judge methods: LOW is below the band, NORMAL inside it and HEIGH
     * above it; OVERPROOF is returned only by judgeBMI.
     */
    private final int LOW = 1;
    private final int NORMAL = 2;
    private final int HEIGH = 3;
    private final int OVERPROOF = 4;

    /**
     * Weight classes returned by judgeMaleWeight and judgeFemaleWeight, ordered by rising BMI.
     */
    private final int WEIGHT_LIGHT = 1; // 轻体重
    private final int WEIGHT_NORMAL = 2; // 正常
    private final int WEIGHT_LIGHT_FAT = 3; // 轻度肥胖
    private final int WEIGHT_MODERATE_FAT = 4; // 中度肥胖
    private final int WEIGHT_SEVERE_FAT = 5; // 重度肥胖
    private final int WEIGHT_EXTREME_FAT = 6; // 极重度肥胖

    /**
     * Body types returned by judgeMaleBody and judgeFemaleBody, each naming one cell of a
     * fat-percentage by BMI grid.
     */
    private final int TYPE_RECESSIVE_OBESITY = 1; // 隐性肥胖
    private final int TYPE_TOO_MUCH_FAT = 2; // 体型偏胖
    private final int TYPE_OBESITY = 3; // 肥胖
    private final int TYPE_MUSCLE_DEFICIENCY = 4; // 缺乏锻炼
    private final int TYPE_HEALTHY = 5; // 标准型
    private final int TYPE_OVERWEIGHT_MUSCLE = 6; // 超重肌肉型
    private final int TYPE_EMACIATION = 7; // 偏瘦型
    private final int TYPE_LOW_FAT = 8; // 低脂型
    private final int TYPE_SPORTSMAN = 9; // 运动员型

    /**
     * Inputs are not checked; a zero weight makes 0.6 / mWeight infinite, so fat, bone and the
     * per-weight ratios come out Infinity or NaN rather than throwing.
     */
    public OperationImp(double height, double weight, int age, double water, int sex) {
        mHeight = height;
        mWeight = weight;
        mAge = age;
        mWater = water;
        mSex = sex;
    }

    @Override
    public int calcBodyAge() {
        int bodyAge = mAge;// 人体实际年龄

        double calcGrades = calcGrades();// 判断身体健康程度
        // Maps the 0-100 grade onto an age offset, with the cast truncating toward zero: a grade
        // of 90 gives -27 + 22.5 = -4.5, so -4; a grade of 60 gives 4.5, so 4.
        int score = (int) ((-0.3) * calcGrades + 22.5);
        // Clamps the offset to -5..3 for MALE and to -5..2 otherwise, so a grade of 60 adds 3
        // years for a man but 2 for a woman, and a grade of 100 (offset -7) subtracts 5.
        if (mSex == MALE) {

            if (score >= -5) {
                if (score <= 3) {

                } else {
                    score = 3;
                }
            } else {
                score = -5;
            }
        } else {
            if (score >= -5) {
                if (score <= 2) {

                } else {
                    score = 2;
                }
            } else {
                score = -5;
            }
        }
        bodyAge += score;
        return bodyAge;
    }

    @Override
    public double calcFemaleGrades() {
        // Four ratios: muscle against the standard muscle for the height, then fat, protein and
        // bone each as a percentage of body weight.
        double d1 = getMuscleWeight() / getFemaleStandardMuscle();
        double d2 = getFemaleFatWeight() / mWeight * 100.0;
        double d3 = getProteinWeight() / mWeight * 100;
        double d4 = getFemaleBoneWeight() / mWeight * 100;

        double d5;
        // Fat score is piecewise linear with a peak of 90 at exactly 23%: 18% and 28% score 69,
        // 20% scores 4 * 2 + 69 = 77, 30% scores about 65.3, and beyond 43% the score falls from
        // 35 until it reaches 0 at 86%.
        if (d2 < 18.0) {
            d5 = d2 / 18.0 * 69.0;
        } else if ((d2 >= 18.0) && (d2 <= 28.0)) {
            if (d2 == 23.0) {
                d5 = 90.0;
            } else {
                if (d2 < 23.0) {
                    d5 = 20.0 / 5.0 * (d2 - 18.0) + 69.0;
                } else {
                    d5 = 20.0 / 5.0 * (28.0 - d2) + 69.0;
                }
            }
        } else {
            if ((d2 > 28.0) && (d2 <= 43.0)) {
                d5 = 35.0 / 15.0 * (43.0 - d2) + 35.0;
            } else {
                d5 = 35.0 / 43.0 * (d2 - 43.0);
                if (d5 >= 35.0) {
                    d5 = 0.0;
                } else {
                    d5 = 35.0 - d5;
                }
            }
        }
        // Scales each ratio so that its reference value scores 90: a muscle ratio of 1.15, protein
        // at 15.9% or bone at 5.5% each give 90.
        double d6 = d1 / 1.15 * 90;
        double d7 = d3 / 15.9 * 90.0;
        double d8 = d4 / 5.5 * 90.0;
        // Weighted sum (muscle 10%, fat 60%, protein 20%, bone 10%), where muscle, protein and
        // bone are each capped at 100 first, plus an age term that is 0 at 40 and -5 at 20. With
        // every part at 90 and age 40 the grade is 90.
        double d9 = 0.1 * (d6 > 100.0 ? 100.0 : d6) + 0.6 * d5 + 0.2 * (d7 > 100.0 ? 100.0 : d7) + 0.1 * (d8 > 100.0 ? 100.0 : d8)
                + (0.25 * mAge - 10.0);
        // Only the upper end is capped; a low fat score or a young age can push the grade below
        // zero.
        if (d9 > 100.0) {
            d9 = 100.0;
        }
        return d9;
    }

    public double calcGrades() {
        if (mSex == MALE) {
            return calcMaleGrades();
        }
        return calcFemaleGrades();
    }

    @Override
    public double calcMaleGrades() {

        // Same scheme as calcFemaleGrades with male references; the fat score peaks at 90 at
        // exactly 15%.
        double d1 = getMuscleWeight() / getMaleStandardMuscle();
        double d2 = getMaleFatWeight() / mWeight * 100.0;
        double d3 = (getProteinWeight() / mWeight) * 100;
        double d4 = getMaleBoneWeight() / mWeight * 100;

        double d5;
        // 10% and 20% fat score 73, 12% scores 6 * 2 + 73 = 85, 35% scores 40, 50% scores 40 - 40
        // / 35 * 15, about 22.9, and 70% or more scores 0.
        if (d2 < 10.0) {
            d5 = d2 / 10.0 * 73.0;
        } else if ((d2 >= 10.0) && (d2 <= 20.0)) {
            if (d2 == 15.0) {
                d5 = 90.0;
            } else if (d2 < 15.0) {
                d5 = 30.0 / 5.0 * (d2 - 10.0) + 73.0;
            } else
                d5 = 30.0 / 5.0 * (20.0 - d2) + 73.0;
        } else {
            if ((d2 > 20.0) && (d2 <= 35.0)) {
                d5 = 40.0 / 15.0 * (35.0 - d2) + 40.0;
            } else {
                d5 = 40.0 / 35.0 * (d2 - 35.0);
                if (d5 >= 40.0) {
                    d5 = 0.0;
                } else {
                    d5 = 40.0 - d5;
                }
            }
        }
        // A muscle ratio of 1.19, protein at 18.1% or bone at 5.9% each map to 90 before the cap
        // at 100.
        double d6 = d1 / 1.19 * 90;
        double d7 = d3 / 18.1 * 90.0;
        double d8 = d4 / 5.9 * 90.0;
        double d9 = 0.1 * (d6 > 100.0 ? 100.0 : d6) + 0.6 * d5 + 0.2 * (d7 > 100.0 ? 100.0 : d7) + 0.1 * (d8 > 100.0 ? 100.0 : d8)
                + (0.25 * mAge - 10.0);
        if (d9 > 100.0) {
            d9 = 100.0;
        }
        return d9;
    }

    @Override
    public double getBMI() {
        // Weight over height in metres squared: 70 kg at 170 cm gives 70 / (1.7 * 1.7), about
        // 24.2.
        return mWeight / (mHeight / 100.00 * mHeight / 100.00);
    }

    /**
     * Like every unprefixed getter here, any sex code other than MALE takes the female branch.
     */
    public double getBMR() {
        if (mSex == MALE) {
            return getMaleBMR();
        }
        return getFemaleBMR();
    }

    public double getBoneWeight() {
        if (mSex == MALE) {
            return getMaleBoneWeight();
        }
        return getFemaleBoneWeight();
    }

    public double getFatControl() {
        if (mSex == MALE) {
            return getMaleFatControl();
        }
        return getFemaleFatControl();
    }

    public double getFatWeight() {
        if (mSex == MALE) {
            return getMaleFatWeight();
        }
        return getFemaleFatWeight();
    }

    @Override
    public double getFemaleBMR() {
        // Female resting energy from weight, height and age with a -161 constant: 60 kg, 165 cm,
        // age 30 gives 600 + 1031.25 - 150 - 161 = 1320.25.
        return 10.0 * mWeight + 6.25 * mHeight - 5.0 * mAge - 161.0;
    }

    @Override
    public double getFemaleBoneWeight() {
        // Bone is the remainder after fat and muscle, so any error in the fat or muscle estimate
        // lands here.
        return mWeight - getFemaleFatWeight() - getMuscleWeight();
    }

    @Override
    public double getFemaleFatControl() {
        double d;
        // Returns a negative value (fat to lose, down to 23% of weight) above 28%, a positive
        // value (fat to gain, up to 18%) below 18%, and 0 inside the band.
        if (getFemaleFatWeight() > 0.28 * mWeight) {
            d = 0.23 * mWeight - getFemaleFatWeight();
        } else if (getFemaleFatWeight() < 0.18 * mWeight) {
            d = 0.18 * mWeight - getFemaleFatWeight();
        } else {
            d = 0.0;
        }
        return d;
    }

    @Override
    public double getFemaleFatWeight() {
        return mWeight * getFemalePbf();
    }

    @Override
    public double getFemaleLBM() {
        // getFatWeight dispatches on mSex, so the fat subtracted here follows the stored sex code.
        return mWeight - getFatWeight();
    }

    @Override
    public double getFemaleMuscleControl() {
        double d;
        // Only a shortfall is reported: muscle at or above the standard yields 0, never a
        // negative.
        if (getMuscleWeight() < getFemaleStandardMuscle()) {
            d = getFemaleStandardMuscle() - getMuscleWeight();
        } else {
            d = 0.0;
        }
        return d;
    }

    @Override
    public double getFemalePbf() {
        // Fat fraction from the water fraction and weight, plus 0.01 for women (the male version
        // subtracts it): 60 kg with water 0.5 gives 1 - 0.6774 + 0.01 + 0.01, about 0.343.
        return 1.0 - mWater / 0.7381 + 0.6 / mWeight + 0.01;
    }

    @Override
    public double getFemaleStandardMuscle() {
        // Quadratic in height: 160 cm gives 89.856 - 74.576 + 23.048, about 38.33 kg.
        return 0.00351 * mHeight * mHeight - 0.4661 * mHeight + 23.04821;
    }

    @Override
    public double getFemaleStandardWeight() {
        // Quadratic in height: 160 cm gives 119.04 - 95.968 + 29.999, about 53.07 kg.
        return 0.00465 * mHeight * mHeight - 0.5998 * mHeight + 29.99886;
    }

    public String getHAIStr(double waterWeight) {

        int value = getHepaticAdiposeInfiltration(waterWeight);
        // Scales the 0-9 level by ten and formats it through float concatenation, so level 3
        // becomes "30.0" and the -1 fall-through becomes "-10.0".
        return (value * 10.0F + "");
    }

    public int getHepaticAdiposeInfiltration(double waterWeight) {
        if (mSex == MALE) {
            return maleHepaticAdiposeInfiltration(waterWeight);
        }
        return femaleHepaticAdiposeInfiltration(waterWeight);
    }

    public double getLBM() {
        if (mSex == MALE) {
            return getMaleLBM();
        }
        return getFemaleLBM();
    }

    @Override
    public double getMaleBMR() {
        // Same form as the female formula with +5 in place of -161: 70 kg, 175 cm, age 30 gives
        // 700 + 1093.75 - 150 + 5 = 1648.75.
        return 10.00 * mWeight + 6.25 * mHeight - 5.00 * mAge + 5.00;
    }

    @Override
    public double getMaleBoneWeight() {
        return mWeight - getMaleFatWeight() - getMuscleWeight();
    }

    @Override
    public double getMaleFatControl() {
        double d;
        // Above 20% fat it returns 15% of weight minus fat, a negative target; below 10% it
        // returns the positive gap up to 10%. At 70 kg with 17.74 kg of fat this gives 10.5 -
        // 17.74 = -7.24.
        if (getMaleFatWeight() > 0.2 * mWeight) {
            d = 0.15 * mWeight - getMaleFatWeight();
        } else if (getMaleFatWeight() < 0.1 * mWeight) {
            d = 0.1 * mWeight - getMaleFatWeight();
        } else {
            d = 0.0;
        }
        return d;
    }

    @Override
    public double getMaleFatWeight() {
        return mWeight * getMalePbf();
    }

    @Override
    public double getMaleLBM() {
        return mWeight - getFatWeight();
    }

    @Override
    public double getMaleMuscleControl() {
        double d;
        if (getMuscleWeight() < getMaleStandardMuscle()) {
            d = getMaleStandardMuscle() - getMuscleWeight();
        } else {
            d = 0.0;
        }
        return d;
    }

    @Override
    public double getMalePbf() {
        // For 70 kg with water 0.55: 1 - 0.7452 + 0.0086 - 0.01, about 0.253, so getMaleFatWeight
        // is about 17.7 kg.
        return 1.0 - mWater / 0.7381 + 0.6 / mWeight - 0.01;
    }

    @Override
    public double getMaleStandardMuscle() {
        // 175 cm gives 105.35 - 65.94 + 14.40, about 53.81 kg.
        return 0.00344 * mHeight * mHeight - 0.37678 * mHeight + 14.40021;
    }

    @Override
    public double getMaleStandardWeight() {
        // 175 cm gives 138.425 - 97.237 + 26.366, about 67.55 kg.
        return 0.00452 * mHeight * mHeight - 0.55564 * mHeight + 26.3657;
    }

    /**
     * Reference bands: bone 4.5-5.5% and protein 13.95-17.05% of weight, water 54-66%, fat 10-20%
     * for MALE or 18-28% otherwise, muscle 90-110% of the standard muscle, and weight 90-110% of
     * the standard weight. judgeBone, judgeProtein, judgeWater and judgeBodyFat use the same
     * bounds.
     */
    public double getMaxBoneWeight() {
        return mWeight * 0.055;
    }

    public double getMaxFatPercentage() {
        double d = 0.28;
        if (mSex == MALE) {
            d = 0.20;
        }
        return d;
    }

    public double getMaxFatWeight() {
        return getMaxFatPercentage() * mWeight;
    }

    public double getMaxMuscleWeight() {
        return getStandardMuscle() * 1.10;
    }

    public double getMaxProteinWeight() {
        return mWeight * 0.1705;
    }

    /**
     * Upper skeletal-muscle bound is 82.5% of the standard muscle for the stored sex; the lower
     * bound below uses 67.5%.
     */
    public double getMaxSkeletalMuscleWeight() {
        return (mSex == MALE ? getStandardMuscle() : getStandardMuscle()) * 0.8250000000000001;
    }

    public double getMaxWaterPercentage() {
        return 0.66;
    }

    public double getMaxWeight() {
        return getStandardWeight() * 1.10;
    }

    public double getMinBoneWeight() {
        return mWeight * 0.045;
    }

    public double getMinFatPercentage() {
        double d = 0.18;
        if (mSex == MALE) {
            d = 0.10;
        }
        return d;
    }

    public double getMinFatWeight() {
        return getMinFatPercentage() * mWeight;
    }

    public double getMinMuscleWeight() {
        return getStandardMuscle() * 0.9;
    }

    public double getMinProteinWeight() {
        return mWeight * 0.1395;
    }

    public double getMinSkeletalMuscleWeight() {
        return (mSex == MALE ? getStandardMuscle() : getStandardMuscle()) * 0.675;
    }

    public double getMinWaterPercentage() {
        return 0.54;
    }

    public double getMinWeight() {
        return getStandardWeight() * 0.9;
    }

    public double getMuscleControl() {
        if (mSex == MALE) {
            return getMaleMuscleControl();
        }
        return getFemaleMuscleControl();
    }

    @Override
    public double getMuscleWeight() {
        // Muscle is water weight divided by 0.78 less 0.4 kg for MALE or 1.5 kg otherwise: 38.5 kg
        // of water gives 49.36 - 0.4 = 48.96 kg.
        return (mSex == MALE ? (getWaterWeight() / 0.78 - 0.4) : (getWaterWeight() / 0.78 - 1.5));
    }

    public double getPbf() {
        if (mSex == MALE) {
            return getMalePbf();
        }
        return getFemalePbf();
    }

    public double getProteinScale() {
        return getProteinWeight() / mWeight;
    }

    @Override
    public double getProteinWeight() {
        // Protein is the non-water share of muscle, so with the numbers above it is 48.96 - 38.5 =
        // 10.46 kg, about 14.9% of 70 kg.
        return (mSex == MALE ? (getMuscleWeight() - getWaterWeight()) : (getMuscleWeight() - getWaterWeight()));
    }

    @Override
    public double getSkeletalMuscleWeight() {
        // Skeletal muscle is a fixed 71.35% of total muscle.
        return getMuscleWeight() * 0.7135;
    }

    public double getStandardMuscle() {
        if (mSex == MALE) {
            return getMaleStandardMuscle();
        }
        return getFemaleStandardMuscle();
    }

    public double getStandardWeight() {
        if (mSex == MALE) {
            return getMaleStandardWeight();
        }
        return getFemaleStandardWeight();
    }

    @Override
    public double getWaterWeight() {
        return mWeight * mWater;
    }

    @Override
    public double getWeightControl() {
        // Positive means the body is below the standard weight for the height, negative means
        // above.
        return (getStandardWeight() - mWeight);
    }

    public int judgeBMI() {
        // Bands are checked in order: under 18.5 is LOW, above 18.5 up to 24.99 is NORMAL, above
        // 25 up to 28 is OVERPROOF, and every value that passes all three tests returns HEIGH.
        if (getBMI() < 18.5) {
            return LOW;
        }
        if (getBMI() > 18.5 && getBMI() <= 24.99) {
            return NORMAL;
        }
        if (getBMI() > 25 && getBMI() <= 28) {
            return OVERPROOF;
        }
        return HEIGH;
    }

    public int judgeBody() {
        if (mSex == MALE) {
            // The body-type thresholds here are 0.10/0.20 for MALE and 0.20/0.30 otherwise, which
            // differ from the 0.18/0.28 female band used by judgeBodyFat.
            return judgeMaleBody(getMalePbf(), getBMI(), 0.10, 0.20);
        }
        return judgeFemaleBody(getFemalePbf(), getBMI(), 0.20, 0.30);
    }

    public int judgeBodyFat() {
        if (mSex == MALE) {
            return judgeMaleBodyFat();
        }
        return judgeFemaleBodyFat();
    }

    public int judgeBone() {
        // Compares the bone share of weight with 4.5-5.5%; both ends count as NORMAL.
        if (getBoneWeight() / mWeight < 0.045) {
            return LOW;
        }
        if (getBoneWeight() / mWeight >= 0.045 && getBoneWeight() / mWeight <= 0.055) {
            return NORMAL;
        }
        return HEIGH;
    }

    @Override
    public int judgeFemaleBodyFat() {
        double pbf = getFemalePbf();
        // Both ends of 18-28% count as NORMAL; the final return 0 is reached only by a NaN
        // fraction, which fails every comparison.
        if (pbf >= 0.18 && pbf <= 0.28) {
            return NORMAL;
        }
        if (pbf < 0.18) {
            return LOW;
        }
        if (pbf > 0.28) {
            return HEIGH;
        }
        return 0;
    }

    @Override
    public int judgeMaleBodyFat() {
        double pbf = getMalePbf();
        if (pbf >= 0.10 && pbf <= 0.20) {
            return NORMAL;
        }
        if (pbf < 0.10) {
            return LOW;
        }
        if (pbf > 0.20) {
            return HEIGH;
        }
        return 0;
    }

    public int judgeProtein() {
        // Protein share of weight against 13.95-17.05%, with both ends NORMAL.
        if (getProteinScale() < 0.1395) {
            return LOW;
        }
        if (getProteinScale() >= 0.1395 && getProteinScale() <= 0.1705) {
            return NORMAL;
        }
        return HEIGH;
    }

    public int judgeWater() {
        // The raw water fraction against 54-66%, with both ends NORMAL.
        if (mWater < 0.54) {
            return LOW;
        }
        if (mWater >= 0.54 && mWater <= 0.66) {
            return NORMAL;
        }
        return HEIGH;
    }

    public int judgeWeight() {
        if (mSex == MALE) {
            return judgeMaleWeight(getBMI());
        }
        return judgeFemaleWeight(getBMI());
    }

    /**
     * Kilogram bounds that repeat the factors of the getMin and getMax getters for a fixed sex
     * instead of dispatching on mSex.
     */
    @Override
    public double maxBone() {
        return mWeight * 0.055;
    }

    @Override
    public double maxFemaleFat() {
        return mWeight * 0.28;
    }

    @Override
    public double maxFemaleSkeletalMuscle() {
        // Female skeletal-muscle bounds apply an extra factor of 0.77 to the 82.5% and 67.5%
        // bands; the male versions use 0.82.
        return (getFemaleStandardMuscle() * 0.8250000000000001) * 0.77;
    }

    @Override
    public double maxFemaleWeight() {

        return getFemaleStandardWeight() * 1.10;
    }

    @Override
    public double maxMaleFat() {
        return mWeight * 0.20;
    }

    @Override
    public double maxMaleMuscle() {

        return getMaleStandardMuscle() * 1.10;
    }

    @Override
    public double maxMaleSkeletalMuscle() {
        return (getMaleStandardMuscle() * 0.8250000000000001) * 0.82;
    }

    @Override
    public double maxMaleWeight() {

        return getMaleStandardWeight() * 1.10;
    }

    @Override
    public double maxProtein() {
        return mWeight * 0.1705;
    }

    @Override
    public double maxWater() {
        return mWeight * 0.66;
    }

    @Override
    public double maxemaleMuscle() {

        return getFemaleStandardMuscle() * 1.10;
    }

    @Override
    public double minBone() {
        return mWeight * 0.045;
    }

    @Override
    public double minFemaleFat() {
        return mWeight * 0.18;
    }

    @Override
    public double minFemaleMuscle() {
        return getFemaleStandardMuscle() * 0.9;
    }

    @Override
    public double minFemaleSkeletalMuscle() {
        return (getFemaleStandardMuscle() * 0.675) * 0.77;
    }

    @Override
    public double minFemaleWeight() {

        return getFemaleStandardWeight() * 0.9;
    }

    @Override
    public double minMaleFat() {

        return mWeight * 0.10;
    }

    @Override
    public double minMaleMuscle() {
        return getMaleStandardMuscle() * 0.9;
    }

    @Override
    public double minMaleSkeletalMuscle() {
        return (getMaleStandardMuscle() * 0.675) * 0.82;
    }

    @Override
    public double minMaleWeight() {

        return getMaleStandardWeight() * 0.9;
    }

    @Override
    public double minProtein() {
        return mWeight * 0.1395;
    }

    @Override
    public double minWater() {
        return mWeight * 0.54;
    }

    /**
     * Same grid as judgeBody() but with caller-supplied fat fraction, BMI and thresholds; the
     * branch still follows mSex.
     */
    public int judgeBody(double pbf, double BMI, double constant1, double constant2) {
        if (mSex == MALE) {
            return judgeMaleBody(pbf, BMI, constant1, constant2);
        }
        return judgeFemaleBody(pbf, BMI, constant1, constant2);
    }

    /**
     * Branches on the sex argument rather than mSex, and the float fraction widens to double for
     * the comparison.
     */
    public int judgeBodyFat(float pbf, int sex) { // 判断身体的脂肪情况
        if (sex == MALE) {
            return judgeMaleBodyFat(pbf);
        }
        return judgeFemaleBodyFat(pbf);
    }

    public int judgeWeight(int sex, double BMI) {
        if (sex == MALE) {
            return judgeMaleWeight(getBMI());
        }
        return judgeFemaleWeight(getBMI());
    }

    /**
     * Static lookup by weight band: MALE steps from 2030 up to 3050 at 70, 80 and 90 kg, other
     * codes step from 1520 up to 1980 at 55, 60 and 65; a 75 kg man gets 2370 and a 62 kg woman
     * 1830.
     */
    public static int getCalorie(float weight, int sex) {
        if (sex == MALE) {
            if (weight < 70) {
                return 2030;
            }
            if (weight >= 70 && weight < 80) {
                return 2370;
            }
            if (weight >= 80 && weight < 90) {
                return 2710;
            }
            return 3050;
        } else {
            if (weight < 55) {
                return 1520;
            }
            if (weight >= 55 && weight < 60) {
                return 1680;
            }
            if (weight >= 60 && weight < 65) {
                return 1830;
            }
            return 1980;
        }
    }

    @Override
    public int femaleHepaticAdiposeInfiltration(double waterWeight) {
        // Maps the value onto levels 0 to 9 through ascending half-open bands, so 15.0 gives level
        // 3; only NaN fails every test and reaches -1.
        if (waterWeight < 10.6) {
            return 0;
        }
        if (10.6 <= waterWeight && waterWeight < 13.0) {
            return 1;
        }

        if (13.0 <= waterWeight && waterWeight < 14.7) {
            return 2;
        }

        if (14.7 <= waterWeight && waterWeight < 16.1) {
            return 3;
        }

        if (16.1 <= waterWeight && waterWeight < 17.45) {
            return 4;
        }
        if (17.45 <= waterWeight && waterWeight < 18.4) {
            return 5;
        }

        if (18.4 <= waterWeight && waterWeight < 20.1) {
            return 6;
        }

        if (20.1 <= waterWeight && waterWeight < 22.0) {
            return 7;
        }

        if (22.0 <= waterWeight && waterWeight < 24.90) {
            return 8;
        }

        if (waterWeight >= 24.90) {
            return 9;
        }
        return -1;
    }

    @Override
    public int judgeFemaleBody(double pbf, double BMI, double constant1, double constant2) {
        if (pbf < constant1 && BMI < 18.5) {
            return TYPE_EMACIATION;
        }

        if ((pbf >= constant1) && (pbf < constant2) && BMI < 18.5) {
            return TYPE_MUSCLE_DEFICIENCY;
        }

        if (pbf >= constant2 && BMI < 18.5) {
            return TYPE_RECESSIVE_OBESITY;
        }

        if (pbf < constant1 && (BMI >= 18.5) && (BMI < 24.0)) {
            return TYPE_LOW_FAT;
        }

        if (pbf >= constant1 && pbf < constant2 && (BMI >= 18.5) && (BMI < 24.0)) {
            return TYPE_HEALTHY;
        }

        if (pbf >= constant2 && (BMI >= 18.5) && (BMI < 24.0)) {
            return TYPE_TOO_MUCH_FAT;
        }

        if (pbf < constant1 && BMI >= 24.0) {
            return TYPE_SPORTSMAN;
        }

        if (pbf >= constant1 && pbf < constant2 && BMI >= 24.0) {
            return TYPE_OVERWEIGHT_MUSCLE;
        }

        if (pbf >= constant2 && BMI >= 24.0) {
            return TYPE_OBESITY;
        }
        return 0;
    }

    public int judgeFemaleBodyFat(double pbf) {
        if (pbf >= 0.18 && pbf <= 0.28) {
            return NORMAL;
        }
        if (pbf < 0.18) {
            return LOW;
        }
        if (pbf > 0.28) {
            return HEIGH;
        }
        return 0;

    }

    @Override
    public int judgeFemaleWeight(double BMI) {
        // Half-open BMI bands five units wide from 25: BMI 27 gives WEIGHT_LIGHT_FAT and BMI 40 or
        // more gives WEIGHT_EXTREME_FAT; only NaN reaches the final 0.
        if (BMI < 18.5) {
            return WEIGHT_LIGHT;
        } else if ((BMI >= 18.5) && (BMI < 25)) {
            return WEIGHT_NORMAL;
        } else if ((BMI >= 25) && (BMI < 30)) {
            return WEIGHT_LIGHT_FAT;
        } else if ((BMI >= 30) && (BMI < 35)) {
            return WEIGHT_MODERATE_FAT;
        } else if ((BMI >= 35) && (BMI < 40)) {
            return WEIGHT_SEVERE_FAT;
        } else if ((BMI >= 40)) {
            return WEIGHT_EXTREME_FAT;
        } else
            return 0;
    }

    @Override
    public int judgeMaleBody(double pbf, double BMI, double constant1, double constant2) {
        if (pbf < constant1 && BMI < 18.5) {
            return TYPE_EMACIATION;
        }

        if ((pbf >= constant1) && (pbf < constant2) && BMI < 18.5) {
            return TYPE_MUSCLE_DEFICIENCY;
        }

        if (pbf >= constant2 && BMI < 18.5) {
            return TYPE_RECESSIVE_OBESITY;
        }

        if (pbf < constant1 && (BMI >= 18.5) && (BMI < 24.0)) {
            return TYPE_LOW_FAT;
        }

        if (pbf >= constant1 && pbf < constant2 && (BMI >= 18.5) && (BMI < 24.0)) {
            return TYPE_HEALTHY;
        }

        if (pbf >= constant2 && (BMI >= 18.5) && (BMI < 24.0)) {
            return TYPE_TOO_MUCH_FAT;
        }

        if (pbf < constant1 && BMI >= 24.0) {
            return TYPE_SPORTSMAN;
        }

        if (pbf >= constant1 && pbf < constant2 && BMI >= 24.0) {
            return TYPE_OVERWEIGHT_MUSCLE;
        }

        if (pbf >= constant2 && BMI >= 24.0) {
            return TYPE_OBESITY;
        }
        return 0;
    }

    public int judgeMaleBodyFat(double pbf) {
        // Both ends of 10-20% count as NORMAL; only a NaN fraction reaches the final 0.
        if (pbf >= 0.10 && pbf <= 0.20) {
            return NORMAL;
        }
        if (pbf < 0.10) {
            return LOW;
        }
        if (pbf > 0.20) {
            return HEIGH;
        }
        return 0;

    }

    @Override
    public int judgeMaleWeight(double BMI) {
        // Same bands as judgeFemaleWeight, so a given BMI yields the same class for either sex.
        if (BMI < 18.5) {
            return WEIGHT_LIGHT;
        } else if ((BMI >= 18.5) && (BMI < 25)) {
            return WEIGHT_NORMAL;
        } else if ((BMI >= 25) && (BMI < 30)) {
            return WEIGHT_LIGHT_FAT;
        } else if ((BMI >= 30) && (BMI < 35)) {
            return WEIGHT_MODERATE_FAT;
        } else if ((BMI >= 35) && (BMI < 40)) {
            return WEIGHT_SEVERE_FAT;
        } else if ((BMI >= 40)) {
            return WEIGHT_EXTREME_FAT;
        } else
            return 0;
    }

    @Override
    public int judgeVisceralFat(double vfat) {
        // 10 to 14 inclusive is NORMAL, above 0 and under 10 LOW, above 14 HEIGH; zero, negative
        // or NaN input returns 0.
        if (vfat >= 10 && vfat <= 14) {
            return NORMAL;
        }
        if (vfat > 0 && vfat < 10) {
            return LOW;
        }
        if (vfat > 14) {
            return HEIGH;
        }
        return 0;
    }

    @Override
    public int maleHepaticAdiposeInfiltration(double waterWeight) {
        // Male bands are lower and narrower than the female ones: 17.0 gives level 6 here but
        // level 4 in femaleHepaticAdiposeInfiltration, and 22.0 or more gives 9.
        if (waterWeight < 10) {
            return 0;
        }
        if (10 <= waterWeight && waterWeight < 11.9) {
            return 1;
        }

        if (11.9 <= waterWeight && waterWeight < 13.6) {
            return 2;
        }

        if (13.6 <= waterWeight && waterWeight < 14.9) {
            return 3;
        }

        if (14.9 <= waterWeight && waterWeight < 16.55) {
            return 4;
        }
        if (16.55 <= waterWeight && waterWeight < 16.8) {
            return 5;
        }

        if (16.8 <= waterWeight && waterWeight < 17.7) {
            return 6;
        }

        if (17.7 <= waterWeight && waterWeight < 19.3) {
            return 7;
        }

        if (19.3 <= waterWeight && waterWeight < 22.0) {
            return 8;
        }

        if (waterWeight >= 22.0) {
            return 9;
        }
        return -1;
    }
}
