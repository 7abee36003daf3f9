package com.solmeza.multi.entity;

/**
 * Weather display switch sent with JSON_SET_WEATHER_SWITCH.
 */
public class WeatherSwitch {
    /**
     * A plain boolean, unlike Menstrual and UpHandGestrue, which send 0xAA/0x55 codes.
     */
    public boolean on_off;

    @Override
    public String toString() {
        return "WeatherSwitch [on_off=" + on_off + "]";
    }
}
