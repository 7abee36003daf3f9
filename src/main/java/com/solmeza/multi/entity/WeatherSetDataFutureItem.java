/*
 * Holds one forecast day as three ints, a weather type code plus the highest and lowest
 * temperature, with toString for log output.
 */
package com.solmeza.multi.entity;

/**
 * One day of the weather forecast in WeatherSetData.
 */
public class WeatherSetDataFutureItem {
    public int type;
    public int max_temp;
    public int min_temp;

    /**
     * Leaves type and both temperatures at 0 until the fields are assigned.
     */
    public WeatherSetDataFutureItem() {
    }

    /**
     * Takes the values in field order. Nothing here checks that max_temp is not below min_temp.
     */
    public WeatherSetDataFutureItem(int type, int max_temp, int min_temp) {
        this.type = type;
        this.max_temp = max_temp;
        this.min_temp = min_temp;
    }

    @Override
    public String toString() {
        return "WeatherSetDataFutureItem [type=" + type + ", max_temp=" + max_temp + ", min_temp=" + min_temp + "]";
    }
}
