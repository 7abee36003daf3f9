/*
 * Static wrappers around ICBodyFatAlgorithms that accept plain int codes for the algorithm and
 * people type and turn them into the library's enums. They reorder the arguments into the
 * library's order of weight, height, age, sex, impedance and secondary impedance. Only calcBmi
 * computes its result locally; calcFatPercent needs just weight and height, and the others pass
 * all eight inputs on.
 */
package cn.galvilio.icdevicemanager.util;

import com.galvilio.icbodyfatalgorithms.ICBodyFatAlgorithms;

public class BodyFatCalculator
{
  private static ICBodyFatAlgorithms.ICBodyFatAlgorithmsType toAlgorithmType(int type)
  {
    // Maps an int code to the library's algorithm enum through its fromValue lookup; what an
    // unknown code yields is decided by the library.
    return ICBodyFatAlgorithms.ICBodyFatAlgorithmsType.fromValue(type);
  }

  private static ICBodyFatAlgorithms.ICBodyFatAlgorithmsPeopleType toPeopleType(int type)
  {
    // The same int-to-enum lookup, for the people type.
    return ICBodyFatAlgorithms.ICBodyFatAlgorithmsPeopleType.fromValue(type);
  }

  public static Integer calcBmr(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    // Callers give sex first while the library takes weight first; every wrapper here keeps this
    // caller-side order, so arguments must follow it even though the library's order differs.
    return ICBodyFatAlgorithms.getBmr(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static Integer calcBodyAge(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    // Like calcBmr, this returns the library's Integer result; the remaining calc methods return
    // double.
    return ICBodyFatAlgorithms.getBodyAge(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcBodyScore(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getBodyScore(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcBodyType(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getBodyType(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcBoneMass(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getBoneMass(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcFatPercent(double weight, Integer height, int algorithmType, int peopleType)
  {
    // Uses the library's BMI-based estimate from weight and height alone, without impedance, age
    // or sex.
    return ICBodyFatAlgorithms.getFatPercentFromBmi(weight, height, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcMuscleRate(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getMuscleRate(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcProtein(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getProteinRate(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcSubcutaneousFat(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getSubcutaneousFat(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcVisceralFat(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getVisceralFat(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcWaterRate(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getWaterRate(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  /**
   * Body fat percent from the impedance, in the same argument order as the other wrappers.
   */
  public static double calcFatRate(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    // The impedance-based counterpart of calcFatPercent; both call the same library class but with
    // different inputs.
    return ICBodyFatAlgorithms.getFatRate(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  public static double calcSkeletalMuscle(Integer sex, Integer impedance, Integer secondaryImpedance, Integer age, double weight, Integer height, int algorithmType, int peopleType)
  {
    return ICBodyFatAlgorithms.getSkeletalMuscle(weight, height, age, sex, impedance, secondaryImpedance, toAlgorithmType(algorithmType), toPeopleType(peopleType));
  }

  /**
   * BMI from weight (kg) and height (cm), one decimal; 0 without a height.
   */
  public static double calcBmi(double weight, Integer height, int algorithmType, int peopleType)
  {
    // Checked before unboxing, so a null height returns 0 instead of throwing; algorithmType and
    // peopleType are not used by this calculation.
    if (height == null || height <= 0) {
      return 0;
    }
    // Height is in centimetres; dividing by 100.0 forces floating-point division of the unboxed
    // Integer.
    double meters = height / 100.0;
    // Rounds to one decimal: 70 kg at 175 cm gives 70 / 1.75² = 22.857…, times 10 is 228.57,
    // rounded to 229, so the result is 22.9.
    return Math.round(weight / (meters * meters) * 10) / 10.0;
  }
}
