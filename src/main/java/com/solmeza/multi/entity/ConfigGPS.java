/*
 * Four public int fields for the GPS setup, with no validation; toString lists every field for
 * logging.
 */
package com.solmeza.multi.entity;

/**
 * GPS configuration sent with JSON_SET_CONFIG_GPS.
 */
public class ConfigGPS {
    public int startMode;
    public int operationMode;
    public int cycleMS;
    public int gnsValue;

    @Override
    public String toString() {
        return "ConfigGPS [startMode=" + startMode + ", operationMode=" + operationMode + ", cycleMS=" + cycleMS + ", gnsValue=" + gnsValue + "]";
    }
}
