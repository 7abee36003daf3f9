/*
 * Turns a scale reading and the user's profile into one MeasureItem per metric code, 21 through
 * 31. calculateMetric dispatches on the code to either a percentage of body weight taken from the
 * reading or one of the private helpers, which share standardWeight and fatBase as reference
 * points. Gender checks differ between helpers: bestVisualWeight, fatBase and mineralSalt treat
 * anything not "male" as female, while standardWeight treats anything not "female" as male.
 */
package app.scale;

import app.model.MeasureItem;
import app.model.ScaleUser;

import com.dravanex.scale.model.BleScaleData;

public class BodyCalculator {

    /**
     * Status is 1 only for code 25 and 0 for the other listed codes; an unlisted code sets only
     * the type, apart from the zeroing after the switch.
     */
    public static MeasureItem calculateMetric(ScaleUser scaleUser, BleScaleData scaleData, int metric) {
        MeasureItem temp = new MeasureItem();
        temp.setType(metric);

        double value = 100;
        switch (metric) {
            case 21:
                temp.setName("");
                temp.setStatus(0);
                // Rate fields are percentages of weight, so 70 kg at 20 % gives 14.
                temp.setValue(scaleData.getWeight() * scaleData.getBodyFatRate() / 100);
                break;
            case 24:
                temp.setName("protein mass");
                temp.setStatus(0);
                temp.setValue(scaleData.getWeight() * scaleData.getProteinRate() / 100);
                break;
            case 23:
                temp.setName("water content");
                temp.setStatus(0);
                temp.setValue(scaleData.getWeight() * scaleData.getBodyWaterRate() / 100);
                break;
            case 28:
                temp.setName("weight control");
                temp.setStatus(0);
                temp.setValue(weightControl(scaleUser, scaleData));
                break;
            case 27:
                temp.setName("stand weight");
                temp.setStatus(0);
                temp.setValue(standardWeight(scaleUser));
                break;
            case 26:
                temp.setName("best visual weight");
                temp.setStatus(0);
                temp.setValue(bestVisualWeight(scaleUser));
                break;
            case 22:
                temp.setName("obesity degree");
                temp.setStatus(0);
                double standardWeight = standardWeight(scaleUser);
                // Percent above standard weight, kept within 0 to 100: a male of 180 cm has
                // standard 70, so 77 kg gives 10 and 60 kg gives 0.
                double obesityDegree = (scaleData.getWeight() - standardWeight) * 100 / standardWeight;
                if (obesityDegree > value) {
                    obesityDegree = value;
                }
                if (obesityDegree < 0) {
                    obesityDegree = 0;
                }
                temp.setValue(obesityDegree);
                break;
            case 31:
                temp.setName("muscle mass rate");
                temp.setStatus(0);
                temp.setValue(scaleData.getMuscleMass() / scaleData.getWeight() * value);
                break;
            case 29:
                temp.setName("fat control");
                temp.setStatus(0);
                temp.setValue(fatControl(scaleUser, scaleData));
                break;
            case 30:
                temp.setName("muscle control");
                temp.setStatus(0);
                temp.setValue(muscleControl(scaleUser, scaleData));
                break;
            case 25:
                temp.setName("mineral salt");
                temp.setStatus(1);
                temp.setValue(mineralSalt(scaleUser, scaleData));
                break;
            default:
                break;
        }
        // A zero body fat rate is taken as no body composition reading and zeroes the value for
        // every code, including the height-only codes 26 and 27.
        boolean isMeasure = scaleData.getBodyFatRate() != 0;
        if (!isMeasure) {
            temp.setValue(0);
        }
        return temp;
    }

    /**
     * Height minus 100, times 0.9 for "male" and 0.8 otherwise; 175 cm male gives 67.5.
     */
    private static double bestVisualWeight(ScaleUser scaleUser) {
        boolean isMale = scaleUser.getGender().equals("male");
        float standardCoefficient = isMale ? 0.9f : 0.8f;
        int height = scaleUser.getHeight();
        return (height - 100) * standardCoefficient;
    }

    /**
     * Fat rate reference of 15 for "male" and 22 otherwise; the control helpers act only when the
     * rate is above this plus 1 or below it.
     */
    private static double fatBase(ScaleUser scaleUser) {
        boolean isMale = scaleUser.getGender().equals("male");
        return isMale ? 15 : 22;
    }

    /**
     * Female: (1.37h - 110) * 0.45, so 160 cm gives 49.14; otherwise (h - 80) * 0.7, so 175 cm
     * gives 66.5.
     */
    private static double standardWeight(ScaleUser scaleUser) {
        boolean isFemale = scaleUser.getGender().equals("female");
        float coefficient = isFemale ? 0.45f : 0.7f;
        int height = scaleUser.getHeight();
        if (isFemale) {
            return (1.37f * height - 110) * coefficient;
        } else {
            return (height - 80) * coefficient;
        }

    }

    /**
     * Over standard weight with excess fat, the result is a loss of two thirds of the excess fat
     * mass: male 175 cm, 80 kg, 24 % gives -(9/100)*80*2/3 = -4.8. Under standard minus 1 with low
     * fat it is the full gap to standard; otherwise 0.
     */
    private static double weightControl(ScaleUser scaleUser, BleScaleData scaleData) {
        double standardWeight = standardWeight(scaleUser);
        double weight = scaleData.getWeight();
        double fat = scaleData.getBodyFatRate();
        double fatBase = fatBase(scaleUser);
        double requireWeightChange = 0;
        if (weight > standardWeight && fat > (fatBase + 1)) {
            requireWeightChange = -(fat - fatBase) / 100 * weight * 2 / 3;
        } else if (weight < (standardWeight - 1) && fat < fatBase) {
            requireWeightChange = standardWeight - weight;
        }
        return requireWeightChange;
    }

    /**
     * Same conditions as weightControl; fatControl plus muscleControl equals weightControl up to
     * rounding, so the example there splits into -7.2 fat and +2.4 muscle.
     */
    private static double fatControl(ScaleUser scaleUser, BleScaleData scaleData) {
        double standardWeight = standardWeight(scaleUser);
        double weight = scaleData.getWeight();
        double fat = scaleData.getBodyFatRate();
        double fatBase = fatBase(scaleUser);
        double changeWeight = 0;
        if (weight > standardWeight && fat > (fatBase + 1)) {
            changeWeight = -(fat - fatBase) / 100 * weight;
        } else if (weight < (standardWeight - 1) && fat < fatBase) {
            changeWeight = (standardWeight - weight) * 1 / 3;
        }
        return changeWeight;
    }

    private static double muscleControl(ScaleUser scaleUser, BleScaleData scaleData) {
        double standardWeight = standardWeight(scaleUser);
        double weight = scaleData.getWeight();
        double fat = scaleData.getBodyFatRate();
        double fatBase = fatBase(scaleUser);
        double changeWeight = 0;
        if (weight > standardWeight && fat > (fatBase + 1)) {
            changeWeight = (fat - fatBase) / 100 * weight * 1 / 3;
        } else if (weight < (standardWeight - 1) && fat < fatBase) {
            changeWeight = (standardWeight - weight) * 2 / 3;
        }
        return changeWeight;
    }

    /**
     * Bone mass divided by 10 is compared with a band chosen by gender and weight: 2 means below
     * the band, 1 inside it with both ends included, 0 above. For a male of 70 kg the band is 2.7
     * to 3.1, so bone mass 25 gives 2.
     */
    private static int mineralSalt(ScaleUser scaleUser, BleScaleData scaleData) {
        double mineral = scaleData.getBoneMass() / 10.0;
        double weight = scaleData.getWeight();
        boolean isMale = scaleUser.getGender().equals("male");
        if (isMale) {
            if (weight <= 60) {
                if (mineral < 2.3f) {
                    return 2;
                } else if (mineral >= 2.3f && mineral <= 2.7f) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (weight < 75) {
                if (mineral < 2.7f) {
                    return 2;
                } else if (mineral >= 2.7f && mineral <= 3.1f) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (mineral < 3.0f) {
                    return 2;
                } else if (mineral >= 3.0f && mineral <= 3.4f) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } else {
            if (weight <= 45) {
                if (mineral < 1.6f) {
                    return 2;
                } else if (mineral >= 1.6f && mineral <= 2.0f) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (weight < 60) {
                if (mineral < 2.0f) {
                    return 2;
                } else if (mineral >= 2.0f && mineral <= 2.4f) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (mineral < 2.3f) {
                    return 2;
                } else if (mineral >= 2.3f && mineral <= 2.7f) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

}
