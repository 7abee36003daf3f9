package com.solmeza.multi.nativedatabase;

import java.util.ArrayList;

/**
 * Sleep summary that also carries its sleep phase items.
 */
public class healthSleepAndItems extends healthSleep {

    /**
     * Sleep phase items; null after either constructor until assigned.
     */
    public ArrayList<healthSleepItem> items;

    public healthSleepAndItems() {
    }

    /**
     * Copies the summary fields; dId, isUpload, sleepDataId and date keep their defaults and items
     * stays null until set.
     */
    public healthSleepAndItems(healthSleep sleep) {
        // Field-by-field copy: a field added to healthSleep must be added here as well, or it
        // keeps its default.
        this.year = sleep.year;
        this.month = sleep.month;
        this.day = sleep.day;
        this.sleepEndedTimeH = sleep.sleepEndedTimeH;
        this.sleepEndedTimeM = sleep.sleepEndedTimeM;
        this.totalSleepMinutes = sleep.totalSleepMinutes;
        this.lightSleepCount = sleep.lightSleepCount;
        this.deepSleepCount = sleep.deepSleepCount;
        this.awakeCount = sleep.awakeCount;
        this.lightSleepMinutes = sleep.lightSleepMinutes;
        this.deepSleepMinutes = sleep.deepSleepMinutes;
    }

    @Override
    public String toString() {
        return "healthSleepAndItems [items=" + items + "]";
    }
}
