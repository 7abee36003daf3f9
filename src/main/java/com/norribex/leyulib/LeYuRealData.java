package com.norribex.leyulib;

/**
 * Live temperature reading decoded from one frame.
 */
public class LeYuRealData {
    // °C
    public double Temp;

    @Override
    public String toString() {
        return "LeYuRealData{Temp=" + Temp + "}";
    }
}
