package com.solmeza.multi.nativedatabase;

import java.util.ArrayList;

/**
 * Heart rate summary that also carries its per-interval items.
 */
public class HealthHeartRateAndItems extends HealthHeartRate {

    /**
     * Per-interval items of this summary; null after either constructor until the caller assigns a
     * list.
     */
    public ArrayList<HealthHeartRateItem> items;

    public HealthHeartRateAndItems() {
    }

    /**
     * Copies the summary fields; dId, isUpload, rateDataId and date keep their defaults and items
     * stays null until set.
     */
    public HealthHeartRateAndItems(HealthHeartRate heartRate) {
        // Field-by-field copy: a field added to HealthHeartRate must be added here too, or it
        // keeps its default.
        this.year = heartRate.year;
        this.month = heartRate.month;
        this.day = heartRate.day;
        this.startTime = heartRate.startTime;
        this.silentHeart = heartRate.silentHeart;
        this.burn_fat_threshold = heartRate.burn_fat_threshold;
        this.aerobic_threshold = heartRate.aerobic_threshold;
        this.limit_threshold = heartRate.limit_threshold;
        this.burn_fat_mins = heartRate.burn_fat_mins;
        this.aerobic_mins = heartRate.aerobic_mins;
        this.limit_mins = heartRate.limit_mins;
    }

    @Override
    public String toString() {
        // Prints only items, not the inherited summary fields.
        return "HealthHeartRateAndItems [items=" + items + "]";
    }
}
