// Stand-in for com.proton.ecgcard.connector.f.DataListener (Proton ECG card SDK, vendor,
// obfuscated, not served): the data listener of the ECG card; every hook does nothing unless
// overridden.
package com.proton.ecgcard.connector.f;

import com.proton.ecgcard.algorithm.bean.RealECGData;

import java.util.List;

public abstract class DataListener {
    public void receiveHardVersion(String version) {
    }

    public void receiveSerial(String serial) {
    }

    public void receiverHeartRate(int heartRate) {
    }

    public void receiveBattery(Integer battery) {
    }

    public void signalInterference(int strength) {
    }

    public void receiveTouchMode(int mode) {
    }

    public void receiveBFR(Integer bfr) {
    }

    public void receiveEcgSourceData(List<Float> ecgList) {
    }

    public void receiveEcgFilterData(RealECGData data, int ecgIndex) {
    }
}
