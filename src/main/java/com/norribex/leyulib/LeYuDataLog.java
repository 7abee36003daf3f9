package com.norribex.leyulib;

/**
 * Stored temperature record, sent by the thermometer in answer to LeYuClass.getDataLog().
 */
public class LeYuDataLog {
    // record number in the device memory
    public int Index;
    // °C
    public double Temp;

    @Override
    public String toString() {
        return "LeYuDataLog{Index=" + Index + ", Temp=" + Temp + "}";
    }
}
