/*
 * Holds the user's sex, height, weight, age and daily step aim, and replaces out-of-range numbers
 * with fixed defaults at construction.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.ESex;

/**
 * @ClassName: PersonInfoData
 * @Function: Personal information model
 */
public class PersonInfoData {

    /**
     * The only constructor always overwrites these initializers; the defaults that take effect are
     * the ones its range checks restore.
     */
    int height=175;
    int weight=60;
    int age=25;
    int stepAim=9000;
    ESex sex;

    public int getAge() {
        return age;
    }

    public ESex getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    public int getStepAim() {
        return stepAim;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "PersonInfoData{" +
                "ESex=" + sex +
                ", height=" + height +
                ", weight=" + weight +
                ", age=" + age +
                ", stepAim=" + stepAim +
                '}';
    }


    /**
     * Assigns every value first, then resets any that fall outside its range: height 55 to 255,
     * weight 25 to 255, age 1 to 255, stepAim 1 to 65535. For example, height 300 becomes 175,
     * weight 24 becomes 60 and stepAim 0 becomes 9000. Sex is stored unchecked and may be null.
     */
    public PersonInfoData(ESex sex, int height, int weight, int age, int stepAim) {
        super();
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.stepAim = stepAim;
      if (height<55||height>255){
          this.height=175;
      }
        if (weight<25||weight>255){
            this.weight=60;
        }
        if (age <1||age>255){
            this.age=25;
        }
        if (stepAim<1||stepAim>65535){
            this.stepAim=9000;
        }
    }


}
