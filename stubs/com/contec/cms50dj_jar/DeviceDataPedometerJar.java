// Stand-in for com.contec.cms50dj_jar.DeviceDataPedometerJar (Contec CMS50D-J jar, vendor, not
// served): the pedometer records of the oximeter, per day and per minute.
package com.contec.cms50dj_jar;

import java.util.ArrayList;

public class DeviceDataPedometerJar {

    private final ArrayList<byte[]> mPedometerDataDayList = new ArrayList<>();
    private final ArrayList<byte[]> mPedometerDataMinList = new ArrayList<>();

    public ArrayList getmPedometerDataDayList() {
        return mPedometerDataDayList;
    }

    public ArrayList getmPedometerDataMinList() {
        return mPedometerDataMinList;
    }

    /** Hex text of a minute packet. */
    public String getMinString(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        if (buf != null) {
            for (byte b : buf) {
                sb.append(String.format("%02X ", b));
            }
        }
        return sb.toString().trim();
    }
}
