/*
 * Holds a guest's age, gender, birthday, height in meters and an edc value whose being positive
 * marks the pregnant state. The defaults describe a 25-year-old female 1.6 m tall, and
 * resetValuesByGender restores such defaults for either gender.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.android.api.utils.TextUtil;

public class DTOGuestInfo extends BaseObject {

    private static final long serialVersionUID = 1L;

    public enum Gender {
        MALE, FEMALE
    };

    public static final int DEFAULT_AGE = 25;

    public static final double DEFAULT_FEMALE_HEIGHT = 1.6;
    public static final double DEFAULT_MALE_HEIGHT = 1.75;

    /**
     * Height in meter.
     */
    private double height = DEFAULT_FEMALE_HEIGHT;
    private int age = DEFAULT_AGE;
    private Gender gender = Gender.FEMALE;
    private long birthday; 
    private long edc = 0;

    public int getAge() {
        return age;
    }

    /**
     * Gets user's birthday.
     */
    public long getBirthday() {
        return birthday;
    }

    /**
     * Converts meters to centimeters before formatting, so the default 1.6 reaches
     * TextUtil.getDoubleFormat as about 160.
     */
    public String getDisplayedHeight() {
        double result = (height) * 100;
        return TextUtil.getDoubleFormat(result);
    }

    public long getEdc() {
        return edc;
    }

    public Gender getGender() {
        return gender;
    }

    public Double getHeight() {
        return height;
    }

    /**
     * setPreDate writes the same edc field; any value above 0 counts as pregnant, while 0 or a
     * negative value does not.
     */
    public boolean isPregnantState() {
        return (edc > 0);
    }

    /**
     * Resets age to 25, clears edc and sets the default height for the given gender, but leaves
     * the stored gender and birthday as they were, so setGender must be called separately. A null
     * gender throws NullPointerException at the switch.
     */
    public void resetValuesByGender(Gender gender) {
        age = DEFAULT_AGE;
        edc = 0;
        
        switch (gender) {
        case FEMALE:
            setHeight(DEFAULT_FEMALE_HEIGHT);
            break;

        case MALE:
            setHeight(DEFAULT_MALE_HEIGHT);
            break;
        }
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * @param height in meter
     */
    public void setHeight(Double height) {
        // Unboxing a null height throws NullPointerException here.
        this.height = height;
    }

    public void setPreDate(long preDate) {
        this.edc = preDate;
    }
}
