/*
 * Static integer checks that return true when the value lies within the bounds shown, inclusive
 * unless a comparison is strict.
 */
package com.lanralix.qsleeplib.sleeprule;

/**
 * Primitive checks.
 *
 */
public class SleepRangeChecks {

    public static boolean isUnder10(int value) {
        return value <= 10;
    }

    public static boolean isBetween24And30(int value) {
        return value >= 24 && value <= 30;
    }

    public static boolean isBetween40And50(int value) {
        return value >= 40 && value <= 50;
    }

    public static boolean isDurationInRange(int age, int value) {
        // Branches are tested in order, so each covers ages above the previous bound; age 15 fails
        // age <= 6 and lands in the age <= 20 branch.
        if (age <= 6) { // 0 - 6 years old
            return value >= 11 && value <= 14;
        } else if (age <= 20){
            return value >= 8 && value <= 10;
        } else if (age <= 65){
            // Both bounds are strict here, so for integers only 8 passes; 7 and 9 fail.
            return value > 7 && value < 9;
        } else { // Aged
            return value >= 5 && value <= 6;
        }
    }

    public static boolean isBetween600And1200(int value) {
        return value >= 600 && value <= 1200;
    }

    /**
     * Value is compared as an hour of the day, and the branches for ages up to 40 and up to 65
     * accept the same hours.
     */
    public static boolean isBedtimeInRange(int age, int value) {
        if (age <= 6) { // Children  20:00 - 21:00
            return value >= 20 && value <= 21;
        } else if (age <= 17) { //Teen Ager 21:00 - 22:00
            return value >= 21 && value <= 22;
        } else if (age <= 40){// Adult
            return value >= 21 && value <= 23;
        } else if (age <= 65) { // Old
            return value >= 21 && value <= 23;
        } else {
            return value >= 21 && value <= 22;
        }
    }

    public static boolean isBelow25(int value) {
        return value < 25;
    }


}
