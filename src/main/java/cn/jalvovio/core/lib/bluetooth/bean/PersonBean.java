package cn.jalvovio.core.lib.bluetooth.bean;

import java.io.Serializable;

/**
 * The person who measures (for scales and ECG devices): sex, height (cm), birthday ("yyyy-MM-dd",
 * "" while unknown, as when the page passes no person), age, weight.
 */
public class PersonBean implements Serializable {

    /**
     * Sex, height, age and weight stay 0 until set.
     */
    private int sex;
    private int height;
    /**
     * Defaults to the empty string, so getBirthday returns null only after setBirthday(null).
     */
    private String birthday = "";
    private int age;
    private int weight;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "PersonBean{sex=" + sex + ", height=" + height + ", birthday='" + birthday + "', age=" + age + ", weight=" + weight + '}';
    }
}
