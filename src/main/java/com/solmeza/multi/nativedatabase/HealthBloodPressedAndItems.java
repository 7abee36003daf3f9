/*
 * Extends a daily blood pressure summary with a list of HealthBloodPressedItem readings.
 */
package com.solmeza.multi.nativedatabase;

import java.util.ArrayList;

public class HealthBloodPressedAndItems extends HealthBloodPressed {
    public HealthBloodPressedAndItems() {
    }

    @Override
    public String toString() {
        return "HealthBloodPressedAndItems{" +
                "items=" + items +
                '}';
    }

    /**
     * Copies only the three date parts and the three measures. dId, isUpload, bloodPressedDataId
     * and date keep their defaults of 0 or null, and items stays null until it is assigned.
     */
    public HealthBloodPressedAndItems(HealthBloodPressed healthBloodPressed) {
        setYear(healthBloodPressed.getYear());
        setMonth(healthBloodPressed.getMonth());
        setDay(healthBloodPressed.getDay());
        setMax_bp(healthBloodPressed.getMax_bp());
        setMinute_offset(healthBloodPressed.getMinute_offset());
        setSleep_avg_bp(healthBloodPressed.getSleep_avg_bp());

    }

    public ArrayList<HealthBloodPressedItem> items;
}
