// Stand-in for com.proton.temp.connector.c.DataListener (Proton thermometer SDK, vendor,
// obfuscated, not served): the data listener of a connected thermometer.
package com.proton.temp.connector.c;

public interface DataListener {

    void receiveSerial(String serial);

    void receiveHardVersion(String hardVersion);

    void receiveBattery(Integer power);

    void receiveCharge(boolean isCharging);

    void receiveCurrentTemp(float temp);
}
